/*
 * Reads HTTP-style LSSDP text: the first line as the start line, and header values found by name,
 * ignoring case.
 */
package com.renridor.librecontroller.lssdp;

import java.util.Scanner;

public class LssdpParser {
    static String parseStartLine(String msg) {
        Scanner s = new Scanner(msg);
        return s.nextLine();
    }

    /**
     * The search stops at the first blank line or colon-less line and returns the default. An
     * empty value also gives the default, and "st:  x " yields "x".
     */
    static String parseHeaderValue(String msg, String headerName, String defaultValue) {
        Scanner s = new Scanner(msg);
        s.nextLine();
        while (s.hasNextLine()) {
            String line = s.nextLine();
            if (line.equals("")) {
                return defaultValue;
            }
            int i = line.indexOf(':');
            if (i == -1) {
                return defaultValue;
            }
            String header = line.substring(0, i);
            if (headerName.equalsIgnoreCase(header.trim())) {
                return line.length() == i + 1 ? defaultValue : line.substring(i + 1).trim();
            }
        }
        return defaultValue;
    }

    static String parseHeaderValue(String msg, String headerName) {
        return parseHeaderValue(msg, headerName, "");
    }
}
