package sh.lilith.lilithpsp;

/**
 * Hears the customer service's red point: how many replies the player has not read yet.
 */
public interface LLFPSPCallback {
    void onRedPoint(int count);
}
