/*
 * Declares a fixed set of request identifiers as enum constants with no fields or behavior. Each
 * constant's ordinal() follows its position, so inserting or reordering entries shifts the
 * ordinals of every constant after that point, while name() stays as written.
 */
package com.pelrelio.activity.args;

public enum RequestCode {

    REQUEST_DEFAULT,
    REQUEST_BASE_STARTUP,

    REQUEST_LAMP_SETTING,
    REQUEST_LAMP_SCHEDULERS,
    REQUEST_LAMP_ONE_SCHEDULER,
    REQUEST_LAMP_WAKEUP,

    REQUEST_BIND_CHOOSE_DEVICE_TYPE,
    REQUEST_BIND_CHOOSE_WAY,
    //扫码绑定
    REQUEST_BIND_SCAN_CHOOSE_WAY,
    REQUEST_BIND_WIRE_SEARCH_DEVICE,
    REQUEST_SMART_CONFIG_MANUAL,
    //配网中
    REQUEST_BIND_PROCESS,
    //绑定帮助
    REQUEST_BIND_MANUAL_DETAIL,

    REQUEST_IOT_CONTROL,
    //删除事件
    REQUEST_DELETE_CLOUD_ALARM,

    //开关
    REQUEST_SMART_SOCKET,

    //手动绑定
    REQUEST_BIND_MANUAL,
    //选择基站
    REQUEST_BIND_SELECT_BASE_STATION,
    //选择语音接入类型
    REQUEST_VOICE_ACCESS_IPC_TYPE_SELECT,
    //选择语音设备类型
    REQUEST_VOICE_ACCESS_TYPE,

    //智能开关
    REQUEST_SMART_SWITCH,
    //已添加基站搜索副设备界面
    REQUEST_BASE_STATION_SEARCH_SUB,
    REQUEST_BASE_STATION_BIND,

    //设置界面RTSP
    REQUEST_SETTING_RTSP,
    //联动报警
    REQUEST_SETTING_COMBINE_ALARM,
    REQUEST_SETTING_LOWPOWER_ALARM,
    //修改ONVIF密码
    REQUEST_SETTING_ONVIF_CHANGE_PWD,


    /**
     * This is the last constant, so entries appended after it leave all existing ordinals
     * unchanged.
     */
    REQUEST_COUNTRY_CHOICE

}
