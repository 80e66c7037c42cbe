package ai.pelvovik.reward.code;

/** One placement's reward totals: extra info a, rewards b, spent c, available d. */
public class w_2 {
    public String a;
    public int b;
    public int c;
    public int d;
}
