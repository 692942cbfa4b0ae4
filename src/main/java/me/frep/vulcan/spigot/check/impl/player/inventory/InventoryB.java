/*
 * Flags a player who sends an inventory click while speeding up horizontally. handle compares the
 * current horizontal distance with the last one, reduces the pair to a 0/1 moving flag, then tests
 * a long list of movement exemptions. A click that is moving and not exempt raises the buffer, and
 * fail is called once the buffer passes maxBuffer; other clicks lower it. The static initializer
 * publishes a five-slot array through setCheckArray, which this class and InventoryA read back
 * with getCheckArray to steer their branches, and it also fills messageParts for the fail message.
 */
package me.frep.vulcan.spigot.check.impl.player.inventory;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.Packet;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

/**
 * Unlike InventoryA, this check never reads the window id, so a click in any window can count.
 */
@CheckInfo(name = "Inventory", type = 'B', complexType = "Move", description = "Moved while clicking in inventory.")
public class InventoryB extends AbstractCheck {

    public InventoryB(PlayerData playerData) {
        super(playerData);
    }

    /**
     * Casts args[0] to Long and args[1] to Packet; a missing or wrongly typed argument throws
     * before any buffer change.
     */
    @Override
    public void handle(Object[] args) {
        long key = (Long) args[0];
        Packet packet = (Packet) args[1];

        // The four constants match InventoryA's, so both checks derive identical packet, exempt,
        // buffer and fail keys from the same caller key.
        long failKey = key ^ 0x1234fc25041cL;
        long packetKey = key ^ 0x15263db00f30L;
        long bufferKey = key ^ 0x4d1f5c6af0adL;
        long exemptKey = key ^ 0x4f3fc5820ef2L;
        // Held in a local, so a later setCheckArray call cannot change the branches partway
        // through this click.
        AbstractCheck[] checks = getCheckArray();
        if (packet.isWindowClick(new Object[]{packetKey})) {
            // Both distances come from the position processor; they are compared with each other
            // and both appear in the fail message.
            double deltaXZ = data.getPositionProcessor(new Object[0]).getDeltaXZ(new Object[0]);
            double lastDeltaXZ = data.getPositionProcessor(new Object[0]).getLastDeltaXZ(new Object[0]);
            int result;
            // With a non-negative key and a non-null array, moving is 1 only when deltaXZ exceeds
            // lastDeltaXZ and also exceeds 0.2. So 0.3 after 0.25 gives 1, 0.3 after 0.35 gives 0,
            // and 0.15 after 0.1 gives 0 because it is under 0.2.
            moveResolved: {
                notMoving: {
                    AbstractCheck[] array;
                    RuntimeException exception;
                    skipSpeed: {
                        reloadChecks: {
                            RuntimeException caught;
                            try {
                                result = deltaXZ > lastDeltaXZ ? 1 : deltaXZ == lastDeltaXZ ? 0 : -1;
                                array = checks;
                                // A negative key skips the 0.2 threshold, so any increase over
                                // lastDeltaXZ counts as moving.
                                if (key < 0L) {
                                    break skipSpeed;
                                }
                                // A null array skips both thresholds and leaves result as the raw
                                // comparison of the two distances: -1, 0 or 1.
                                if (array == null) {
                                    break reloadChecks;
                                }
                                if (result <= 0) {
                                    break notMoving;
                                }
                            } catch (RuntimeException thrown) {
                                try {
                                    throw propagate(thrown);
                                } catch (RuntimeException propagated) {
                                    caught = propagated;
                                    throw propagate(caught);
                                }
                            }
                            try {
                                // A distance of exactly 0.2 compares as 0 and so does not count as
                                // moving.
                                result = deltaXZ > 0.2 ? 1 : deltaXZ == 0.2 ? 0 : -1;
                                break reloadChecks;
                            } catch (RuntimeException thrown) {
                                caught = thrown;
                            }
                            throw propagate(caught);
                        }
                        try {
                            array = checks;
                        } catch (RuntimeException thrown) {
                            exception = thrown;
                            throw propagate(exception);
                        }
                    }
                    // Join point: a positive result becomes 1 and anything else 0, unless the
                    // array is null, in which case result is kept as computed.
                    try {
                        if (array == null) {
                            break moveResolved;
                        }
                        if (result <= 0) {
                            break notMoving;
                        }
                        result = 1;
                        break moveResolved;
                    } catch (RuntimeException thrown) {
                        exception = thrown;
                    }
                    throw propagate(exception);
                }
                result = 0;
            }
            int moving = result;
            // The list is far wider than InventoryA's four types, and any one active type exempts
            // the click; the flag is stored as 0 or 1 so it fits the int outcome.
            ExemptType[] exemptTypes = {ExemptType.VELOCITY, ExemptType.ENDER_PEARL, ExemptType.FLIGHT, ExemptType.SPECTATOR,
                    ExemptType.RIPTIDE, ExemptType.GLIDING, ExemptType.ELYTRA, ExemptType.SHULKER_BOX, ExemptType.SHULKER,
                    ExemptType.ICE, ExemptType.DRAGON_DAMAGE, ExemptType.JOINED, ExemptType.TELEPORT, ExemptType.PISTON,
                    ExemptType.WATERLOGGED, ExemptType.LIQUID, ExemptType.SWIMMING, ExemptType.SERVER_POSITION,
                    ExemptType.BOAT, ExemptType.SLIME, ExemptType.WORLD_CHANGE, ExemptType.SOUL_SPEED,
                    ExemptType.DOLPHINS_GRACE, ExemptType.BUBBLE_COLUMN, ExemptType.HIGH_SPEED, ExemptType.VEHICLE};
            int exempt = isExempt(new Object[]{exemptTypes, exemptKey}) ? 1 : 0;
            RuntimeException failure;
            // Every break to decay lowers the buffer, marking the click as no violation.
            decay: {
                RuntimeException pending;
                RuntimeException rethrown;
                pendingFailure: {
                    RuntimeException arrayError;
                    arrayFailure: {
                        int outcome;
                        AbstractCheck[] array;
                        exemptChecked: {
                            try {
                                outcome = moving;
                                array = checks;
                                // A non-positive key skips the moving and exemption tests here, so
                                // outcome still holds the moving flag at the test below.
                                if (key <= 0L) {
                                    break exemptChecked;
                                }
                                if (array != null) {
                                    // A click without a speed gain lowers the buffer at once;
                                    // otherwise outcome takes the exempt flag.
                                    if (outcome == 0) {
                                        break decay;
                                    }
                                    outcome = exempt;
                                }
                            } catch (RuntimeException thrown) {
                                throw propagate(thrown);
                            }
                            try {
                                array = checks;
                            } catch (RuntimeException thrown) {
                                arrayError = thrown;
                                break arrayFailure;
                            }
                        }
                        InventoryB check;
                        Object[] failArgs;
                        failArgsReady: {
                            overBuffer: {
                                bufferChecked: {
                                    try {
                                        if (array == null) {
                                            break bufferChecked;
                                        }
                                        // A nonzero outcome here means exempt, so the click lowers
                                        // the buffer.
                                        if (outcome != 0) {
                                            break decay;
                                        }
                                    } catch (RuntimeException thrown) {
                                        arrayError = thrown;
                                        break arrayFailure;
                                    }
                                    try {
                                        try {
                                            check = this;
                                            failArgs = checks;
                                            if (key <= 0L) {
                                                break failArgsReady;
                                            }
                                            if (failArgs == null) {
                                                break overBuffer;
                                            }
                                        } catch (RuntimeException thrown) {
                                            pending = thrown;
                                            break pendingFailure;
                                        }
                                        // Only a level strictly above maxBuffer leads to fail; a
                                        // level equal to it returns while keeping the raised
                                        // buffer.
                                        double buffer = check.increaseBuffer(new Object[]{bufferKey});
                                        outcome = buffer > maxBuffer ? 1 : buffer == maxBuffer ? 0 : -1;
                                    } catch (RuntimeException thrown) {
                                        rethrown = thrown;
                                        throw propagate(rethrown);
                                    }
                                }
                                // Returning here skips both fail and decreaseBuffer, so repeated
                                // qualifying clicks keep accumulating.
                                if (outcome <= 0) {
                                    return;
                                }
                                check = this;
                            }
                            try {
                                // The message joins messageParts[1], the current distance,
                                // messageParts[0] and the last distance in that order, so the
                                // second stored part comes first.
                                failArgs = new Object[]{failKey, messageParts[1] + deltaXZ + messageParts[0] + lastDeltaXZ};
                            } catch (RuntimeException thrown) {
                                failure = thrown;
                                throw propagate(failure);
                            }
                        }
                        try {
                            // A flagged click returns without decreaseBuffer, unless the key is
                            // non-negative and the array is null.
                            check.fail(failArgs);
                            if (key >= 0L && checks == null) {
                                break decay;
                            }
                            return;
                        } catch (RuntimeException thrown) {
                            failure = thrown;
                            throw propagate(failure);
                        }
                    }
                    // arrayError and then pending are rethrown unchanged, because propagate
                    // returns its argument.
                    try {
                        throw propagate(arrayError);
                    } catch (RuntimeException thrown) {
                        pending = thrown;
                    }
                }
                try {
                    throw propagate(pending);
                } catch (RuntimeException thrown) {
                    rethrown = thrown;
                }
                throw propagate(rethrown);
            }
            try {
                // The only path that lowers the buffer; the rethrow after it runs only when
                // decreaseBuffer itself throws.
                decreaseBuffer(new Object[0]);
                return;
            } catch (RuntimeException thrown) {
                failure = thrown;
            }
            throw propagate(failure);
        }
    }
    
    /**
     * Two text pieces for the fail message, filled by the static block below in input order.
     */
    private static final String[] messageParts;

    // Registers the check array and decodes the string constants when the class is loaded.
    static {
        // The input is a run of segments, each preceded by a one-char length, except the first,
        // whose length 13 comes from the '\r' literal. offset starts at -1 so the first increment
        // lands on 0. After a segment, offset moves onto the next length char, which the next
        // increment steps over: a first segment covers 0 to 12, the length sits at 13 and the next
        // segment starts at 14.
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int length = "".length();
        AbstractCheck[] initialChecks = new AbstractCheck[5];
        char partLength = '\r';
        // Publishing the array here is what makes getCheckArray non-null for both checks, unless
        // setCheckArray is later called with null.
        setCheckArray(initialChecks);
        int offset = -1;
        decode: while (true) {
            if (++offset >= length) {
                messageParts = decoded;
                break;
            }
            char[] part = encoded.substring(offset, offset + partLength).toCharArray();
            int partSize = part.length;
            int index = 0;
            int limit = partSize;
            char[] chars = part;
            int seed = 69;
            int state;
            // Longer segments start at the end test, which hands each remaining char to the
            // transform state once.
            if (partSize <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    int currentSeed = seed;
                    char[] source = chars;
                    int position = index;
                    while (true) {
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 99;
                                break;
                            case 1:
                                mask = 115;
                                break;
                            case 2:
                                mask = 5;
                                break;
                            case 3:
                                mask = 120;
                                break;
                            case 4:
                                mask = 11;
                                break;
                            case 5:
                                mask = 112;
                                break;
                            default:
                                mask = 126;
                                break;
                        }
                        // Each char is XORed with 69 ^ mask, where mask is chosen by position
                        // modulo 7 within its own segment, since index restarts at 0 for each
                        // segment.
                        source[position] = (char) (source[position] ^ (currentSeed ^ mask));
                        index++;
                        // seed stays 69, so this loop leaves after one char.
                        if (seed != 0) {
                            break;
                        }
                        currentSeed = seed;
                        source = chars;
                        position = seed;
                    }
                    state = 1;
                    continue;
                }
                if (limit <= index) {
                    // Segments fill decoded in input order, with the first going into slot 0.
                    decoded[count++] = new String(chars).intern();
                    // If input remains, the char at the new offset gives the next segment's length
                    // and the outer loop resumes; otherwise the array is published and the loop
                    // ends.
                    if ((offset += partLength) < length) {
                        partLength = encoded.charAt(offset);
                        break;
                    }
                    messageParts = decoded;
                    break decode;
                }
                state = 0;
            }
        }
    }

    /**
     * Replaces the array that both checks read; storing null switches their handle methods onto
     * the null-array branches.
     */
    public static void setCheckArray(AbstractCheck[] checks) {
        checkArray = checks;
    }

    /**
     * Returns the stored array itself, so callers see the same instance the static block stored.
     */
    public static AbstractCheck[] getCheckArray() {
        return checkArray;
    }

    /**
     * Identity helper: throw propagate(e) rethrows e with its original type and stack trace.
     */
    private static RuntimeException propagate(RuntimeException exception) {
        return exception;
    }

    /**
     * Static, so one array is shared by every InventoryA and InventoryB instance for all players.
     */
    private static AbstractCheck[] checkArray;
}
