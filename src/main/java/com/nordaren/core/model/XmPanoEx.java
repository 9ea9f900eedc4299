package com.nordaren.core.model;

/**
 * A panorama model and its lens parameter, as the configuration lists them.
 */
public class XmPanoEx {
    /**
     * Both strings are kept as given; nothing here parses the parameter.
     */
    public String model;
    public String parameter;

    public XmPanoEx(String model, String parameter) {
        this.model = model;
        this.parameter = parameter;
    }
}
