/*
 * Joins or parses display text that arrives split into runs.
 */
package me.lorrenix.jinnertube.http.response;

public class Text {
    public Run[] runs;

    /**
     * Returns null for null text and "" when runs is null; otherwise it joins the runs, e.g.
     * "1,234" and " views" give "1,234 views".
     */
    public static String toString(Text text) {
        if (text == null) return null;
        if (text.runs == null) return "";

        StringBuilder sb = new StringBuilder();
        for (Run run : text.runs) sb.append(run.text);

        return sb.toString();
    }

    /**
     * Strips commas from the first run only, e.g. "1,234" becomes 1234; any other non-digit
     * character makes parseInt throw NumberFormatException.
     */
    public int getFirstAsInt() {
        return Integer.parseInt(runs[0].text.replaceAll(",", ""));
    }

    public static class Run {
        public String text;
    }
}
