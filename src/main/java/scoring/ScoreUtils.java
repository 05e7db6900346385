package scoring;

/**
 * Weights for the search index: every position and term count weighs the same.
 */
public class ScoreUtils {
    public static int positionWeight(int pos, int wordCount) {
        return 100;
    }

    public static double frequencyWeight(int reps) {
        return 1.0;
    }
}
