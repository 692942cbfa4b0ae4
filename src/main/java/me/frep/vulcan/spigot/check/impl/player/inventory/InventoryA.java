/*
 * Flags a player who sends an inventory click while sprinting fast. handle reads the sprint tick
 * count from the action processor and horizontal speed from the position processor, and reduces
 * them to a 0/1 sprinting flag. It then requires that no exemption applies and that the click
 * targets window 0, which the Minecraft protocol gives to the player's own inventory. On that path
 * it raises the buffer and calls fail once the buffer passes maxBuffer, while the other outcomes
 * lower the buffer. Branches also depend on the sign of the caller's key and on whether the array
 * held by InventoryB is null.
 */
package me.frep.vulcan.spigot.check.impl.player.inventory;

import io.github.repooper.packetevents.packetwrappers.WrappedPacketInWindowClick;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.Packet;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

/**
 * InventoryB carries the same name with type 'B', so the type letter is what tells the two checks
 * apart.
 */
@CheckInfo(name = "Inventory", type = 'A', complexType = "Sprint", description = "Sprinting while clicking in inventory.")
public class InventoryA extends AbstractCheck {

    /**
     * Passes the player's data to AbstractCheck; handle reads the processors through the inherited
     * data field.
     */
    public InventoryA(PlayerData playerData) {
        super(playerData);
    }

    /**
     * args[0] must be a Long and args[1] a Packet, or the casts throw ClassCastException; a null
     * args[0] throws NullPointerException on unboxing before any buffer change.
     */
    @Override
    public void handle(Object[] args) {
        long key = (Long) args[0];
        Packet packet = (Packet) args[1];

        // Each sub-key is the caller's key XORed with a fixed constant: packetKey goes to
        // isWindowClick, exemptKey to isExempt, bufferKey to increaseBuffer and failKey into the
        // fail arguments.
        long failKey = key ^ 0x1234fc25041cL;
        long packetKey = key ^ 0x15263db00f30L;
        long bufferKey = key ^ 0x4d1f5c6af0adL;
        long exemptKey = key ^ 0x4f3fc5820ef2L;
        // Calling a static method of InventoryB makes that class initialize first, so its static
        // block has stored its five-slot array before this read returns.
        AbstractCheck[] checks = InventoryB.getCheckArray();
        // Packets other than window clicks fall through with no buffer change at all.
        if (packet.isWindowClick(new Object[]{packetKey})) {
            WrappedPacketInWindowClick wrapper = new WrappedPacketInWindowClick(packet.getRawPacket(new Object[0]));
            // sprintTicks is also appended to the fail message, so it is read once here and reused
            // there.
            int sprintTicks = data.getActionProcessor(new Object[0]).getSprintingTicks(new Object[0]);
            double deltaXZ = data.getPositionProcessor(new Object[0]).getDeltaXZ(new Object[0]);
            // Any one of these four states exempts the click; the flag is kept as 0 or 1 so it can
            // share the int outcome variable below.
            ExemptType[] exemptTypes = {ExemptType.VEHICLE, ExemptType.TELEPORT, ExemptType.WORLD_CHANGE, ExemptType.SERVER_POSITION};
            int exempt = isExempt(new Object[]{exemptTypes, exemptKey}) ? 1 : 0;
            int result;
            // These labelled blocks reduce sprintTicks and deltaXZ to sprinting. With a positive
            // key and a non-null array, the click counts as sprinting only when sprintTicks is
            // above 5 and deltaXZ is above 0.25: 8 ticks at 0.3 gives 1, while 8 ticks at exactly
            // 0.25, or 5 ticks at any speed, gives 0.
            sprintResolved: {
                notSprinting: {
                    AbstractCheck[] array;
                    RuntimeException exception;
                    skipSpeed: {
                        reloadChecks: {
                            RuntimeException caught;
                            try {
                                result = sprintTicks;
                                array = checks;
                                // A key of zero or less skips both thresholds, so the join below
                                // only tests whether sprintTicks is above zero.
                                if (key <= 0L) {
                                    break skipSpeed;
                                }
                                // With a null array the thresholds are skipped and result keeps
                                // the raw tick count, because the null test at the join leaves the
                                // block before result is normalised.
                                if (array == null) {
                                    break reloadChecks;
                                }
                                if (result <= 5) {
                                    break notSprinting;
                                }
                            } catch (RuntimeException thrown) {
                                // propagate returns its argument unchanged, so these nested
                                // catches rethrow the original exception rather than swallowing
                                // it.
                                try {
                                    throw propagate(thrown);
                                } catch (RuntimeException propagated) {
                                    caught = propagated;
                                    throw propagate(caught);
                                }
                            }
                            try {
                                // Three-way comparison: 1 above 0.25, 0 at exactly 0.25, -1 below;
                                // only 1 survives the result <= 0 test at the join.
                                result = deltaXZ > 0.25 ? 1 : deltaXZ == 0.25 ? 0 : -1;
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
                    // Join point reached from every path above; it turns a positive result into 1
                    // and anything else into 0, unless the array is null, in which case result is
                    // kept as it stands.
                    try {
                        if (array == null) {
                            break sprintResolved;
                        }
                        if (result <= 0) {
                            break notSprinting;
                        }
                        result = 1;
                        break sprintResolved;
                    } catch (RuntimeException thrown) {
                        exception = thrown;
                    }
                    throw propagate(exception);
                }
                result = 0;
            }
            int sprinting = result;
            RuntimeException failure;
            // decay leads to decreaseBuffer, so every break to it means this click was not counted
            // as a violation.
            decay: {
                RuntimeException pending;
                RuntimeException rethrown;
                pendingFailure: {
                    int outcome;
                    AbstractCheck[] array;
                    exemptChecked: {
                        try {
                            outcome = sprinting;
                            array = checks;
                            // A non-positive key skips this step, so outcome still holds sprinting
                            // rather than the exempt flag when it reaches the click test below.
                            if (key <= 0L) {
                                break exemptChecked;
                            }
                            if (array != null) {
                                // A click without sprinting goes straight to decreaseBuffer;
                                // otherwise outcome is replaced by the exempt flag.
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
                            pending = thrown;
                            break pendingFailure;
                        }
                    }
                    RuntimeException bufferError;
                    RuntimeException nestedError;
                    bufferFailure: {
                        RuntimeException arrayError;
                        arrayFailure: {
                            clickChecked: {
                                clickLoaded: {
                                    try {
                                        // A negative key bypasses the window-id read entirely and
                                        // goes on with outcome unchanged.
                                        if (key < 0L) {
                                            break clickChecked;
                                        }
                                        if (array == null) {
                                            break clickLoaded;
                                        }
                                        // A nonzero outcome here is the exempt flag, so an exempt
                                        // click lowers the buffer.
                                        if (outcome != 0) {
                                            break decay;
                                        }
                                    } catch (RuntimeException thrown) {
                                        pending = thrown;
                                        break pendingFailure;
                                    }
                                    try {
                                        // outcome now holds the window id; only id 0, the player's
                                        // own inventory, goes on to the buffer.
                                        outcome = wrapper.getWindowId(new Object[0]);
                                    } catch (RuntimeException thrown) {
                                        rethrown = thrown;
                                        throw propagate(rethrown);
                                    }
                                }
                                try {
                                    array = checks;
                                } catch (RuntimeException thrown) {
                                    arrayError = thrown;
                                    break arrayFailure;
                                }
                            }
                            InventoryA check;
                            Object[] failArgs;
                            failArgsReady: {
                                overBuffer: {
                                    bufferChecked: {
                                        try {
                                            if (array == null) {
                                                break bufferChecked;
                                            }
                                            // A click in any opened container window counts as no
                                            // violation and lowers the buffer.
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
                                                if (key < 0L) {
                                                    break failArgsReady;
                                                }
                                                if (failArgs == null) {
                                                    break overBuffer;
                                                }
                                            } catch (RuntimeException thrown) {
                                                bufferError = thrown;
                                                break bufferFailure;
                                            }
                                            // increaseBuffer returns the new level. The comparison
                                            // yields 1 only when that level is strictly above
                                            // maxBuffer, so a level equal to maxBuffer returns
                                            // without failing. Only a later qualifying click that
                                            // lifts the level past maxBuffer reaches fail.
                                            double buffer = check.increaseBuffer(new Object[]{bufferKey});
                                            outcome = buffer > maxBuffer ? 1 : buffer == maxBuffer ? 0 : -1;
                                        } catch (RuntimeException thrown) {
                                            nestedError = thrown;
                                            throw propagate(nestedError);
                                        }
                                    }
                                    // Returning here keeps the raised buffer: a qualifying click
                                    // under the limit neither fails nor decays.
                                    if (outcome <= 0) {
                                        return;
                                    }
                                    check = this;
                                }
                                try {
                                    // failKey is paired with the message text followed by the tick
                                    // count; with 12 sprint ticks the message ends in "12".
                                    failArgs = new Object[]{failKey, messagePrefix + sprintTicks};
                                } catch (RuntimeException thrown) {
                                    failure = thrown;
                                    throw propagate(failure);
                                }
                            }
                            try {
                                // After fail the method returns without lowering the buffer,
                                // unless the key is non-negative and the array is null.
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
                        // arrayError is handed outward unchanged, and the next two blocks do the
                        // same with bufferError and nestedError.
                        try {
                            throw propagate(arrayError);
                        } catch (RuntimeException thrown) {
                            bufferError = thrown;
                        }
                    }
                    try {
                        throw propagate(bufferError);
                    } catch (RuntimeException thrown) {
                        nestedError = thrown;
                    }
                    throw propagate(nestedError);
                }
                try {
                    throw propagate(pending);
                } catch (RuntimeException thrown) {
                    rethrown = thrown;
                }
                throw propagate(rethrown);
            }
            try {
                // Reached from every non-violating path. The return right after it keeps control
                // away from the rethrow, which runs only if decreaseBuffer throws.
                decreaseBuffer(new Object[0]);
                return;
            } catch (RuntimeException thrown) {
                failure = thrown;
            }
            throw propagate(failure);
        }
    }

    /**
     * Identity helper: callers write throw propagate(e), which rethrows e with its original type
     * and stack trace.
     */
    private static RuntimeException propagate(RuntimeException exception) {
        return exception;
    }
    
    /**
     * Text placed before the sprint tick count in the fail message; assigned once by the static
     * block below.
     */
    private static final String messagePrefix;
    
    // Decodes the string constant when the class is loaded.
    static {
        // Each character is XORed with seed ^ mask, where mask comes from a seven-entry table
        // indexed by position modulo 7. Position 9, for example, uses the third entry.
        char[] encoded = "".toCharArray();
        int length = encoded.length;
        int index = 0;
        int limit = length;
        char[] chars = encoded;
        int seed = 17;
        int state;
        // A one-character input starts in the transform state. Any other length starts at the end
        // test, which switches to the transform state while characters remain, so each character
        // is changed once.
        if (length == 1) {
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
                            mask = 108;
                            break;
                        case 1:
                            mask = 112;
                            break;
                        case 2:
                            mask = 76;
                            break;
                        case 3:
                            mask = 89;
                            break;
                        case 4:
                            mask = 114;
                            break;
                        case 5:
                            mask = 123;
                            break;
                        default:
                            mask = 18;
                            break;
                    }
                    source[position] = (char) (source[position] ^ (currentSeed ^ mask));
                    index++;
                    // seed is fixed at 17 and never zero, so this inner loop exits after one
                    // character.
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
                // The text is interned once the index reaches the input length, and the loop ends.
                messagePrefix = new String(chars).intern();
                break;
            }
            state = 0;
        }
    }
}
