package com.google.ads.conversiontracking;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AdWords conversion tracking, an ad service that is not rebuilt: it keeps each
 * reported conversion as "id/label/value/repeatable".
 */
public class AdWordsConversionReporter {
    public static final List<String> reports = new ArrayList<>();

    public static void reportWithConversionId(Context context, String conversionId, String label,
                                              String value, boolean repeatable) {
        reports.add(conversionId + "/" + label + "/" + value + "/" + repeatable);
    }
}
