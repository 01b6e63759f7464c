package sh.lilith.lilithpsp.service;

/**
 * The account SDK's side of the customer service, handed in by the game.
 */
public interface ParkService {
}
