package unnamed;

/**
 * One change of PlayerCounterApi.updatePlayerCounters: add countDelta to a player's counter.
 */
public class PlayerCounterUpdate {
    public int playerId;
    public String playerCounterMasterName;
    public int countDelta;
}
