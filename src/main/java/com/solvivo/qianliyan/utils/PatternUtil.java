package com.solvivo.qianliyan.utils;

/** Input rules. */
public class PatternUtil {

    /** True when the password holds an upper-case letter, a lower-case letter and a digit. */
    public static boolean checkPassword(String password) {
        return password != null && password.matches("(?s)(?=.*[a-z])(?=.*[A-Z])(?=.*[0-9]).*");
    }
}
