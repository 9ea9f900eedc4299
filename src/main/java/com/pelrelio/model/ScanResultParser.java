package com.pelrelio.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Reads the text of a device's QR code, "p:" then fields separated by ';': the first field is the
 * device type (Tv camera, Tp socket, Tl light, Ts sensor), the others the setup ways the device
 * offers (Ao smart, Aa AP, Ab smart AP, Aw wired), e.g. "p:Tv;Aa;Ao".
 */
public class ScanResultParser {
    private String type = "";
    private List<String> values = new ArrayList<String>();

    public static ScanResultParser parse(String text) {
        ScanResultParser parser = new ScanResultParser();
        String content = text.startsWith("p:") ? text.substring(2) : text;
        // Copied into an ArrayList because the list from Arrays.asList has a fixed size, and
        // removeAll and remove would throw.
        List<String> fields = new ArrayList<String>(Arrays.asList(content.split(";")));
        // Empty fields are dropped. For example, "p:Tv;;Aa;" gives type "Tv" and values [Aa].
        fields.removeAll(Collections.singleton(""));
        // Empty text leaves type "" and no values.
        if (!fields.isEmpty()) {
            parser.type = fields.remove(0);
        }
        parser.values = fields;
        return parser;
    }

    public String getType() {
        return type;
    }

    public List<String> getValues() {
        return values;
    }
}
