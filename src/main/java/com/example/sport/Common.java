/*
 * Holds shared constants: keys for product and push/pull settings, the config file name, and two
 * mutable server base addresses.
 */
package com.example.sport;

public class Common {
    public static final String PRODUCT_ID = "product_id";
    public static final String CONFIG = "config.xml";
    public static final String PULL_URL = "pull_url";
    public static final String PUSH_URL = "push_url";
    public static String MQTT_URL = "tcp://iot-platform.example:1883";
    public static String URL_BASE = "http://iot-platform.example:10091/";
}
