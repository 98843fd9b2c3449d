/*
 * Parses the raw map from the Alipay SDK once, in the constructor, into fields the getters read. A
 * null map leaves every field null, and an empty result leaves every field but resultStatus null;
 * either way isSuccess is false.
 */
package com.business.getcash;

import android.text.TextUtils;

import java.util.Map;

/**
 * An Alipay authorisation answer: resultStatus "9000" with result_code "200" in its result
 * ("k=v&k=v...") means authorised; the result then carries auth_code and user_id.
 */
public class AuthResult {
    private final String resultStatus;
    private String resultCode;
    private String authCode;
    private String userId;

    public AuthResult(Map<String, String> rawResult) {
        resultStatus = rawResult == null ? null : rawResult.get("resultStatus");
        String result = rawResult == null ? null : rawResult.get("result");
        if (TextUtils.isEmpty(result)) {
            return;
        }
        for (String pair : result.split("&")) {
            // The pair is split at its first '=' only, so a value may itself contain '='. Pairs
            // without any '=' are skipped, and unknown keys are ignored.
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            // Quotes are stripped, so user_id="x" gives x; a repeated key keeps its last value.
            String value = pair.substring(eq + 1).replace("\"", "");
            if ("result_code".equals(key)) {
                resultCode = value;
            } else if ("auth_code".equals(key)) {
                authCode = value;
            } else if ("user_id".equals(key)) {
                userId = value;
            }
        }
    }

    public boolean isSuccess() {
        return TextUtils.equals(resultStatus, "9000") && TextUtils.equals(resultCode, "200");
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getUserId() {
        return userId;
    }
}
