package unnamed;

public class StringBuilders {

    private StringBuilders() {
    }

    public static String concat(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    public static StringBuilder builderOf(String start) {
        return new StringBuilder(start);
    }

    /**
     * (a - b) * ratio + base: the edge that keeps a crop box at its aspect ratio, e.g. the right
     * edge from the bottom, the top, the ratio and the left edge.
     */
    public static float differenceTimesPlus(float a, float b, float ratio, float base) {
        return (a - b) * ratio + base;
    }
}
