package com.galrezo.coolgames.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class Strings {

    /** Decodes a URL-encoded value, such as the config's new_app_img. */
    public static String urlDecode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
