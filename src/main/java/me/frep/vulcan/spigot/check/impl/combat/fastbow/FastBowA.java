package me.frep.vulcan.spigot.check.impl.combat.fastbow;

import me.frep.vulcan.spigot.CheckEvent;
import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.ServerUtil;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.entity.Arrow;
import org.bukkit.event.entity.ProjectileLaunchEvent;

/**
 * This is a simple timer check to make sure there is at least 750 ms between shooting fast arrows
 */
@CheckInfo(name = "Fast Bow", type = 'A', complexType = "Limit", description = "Shooting a bow too quickly")
public class FastBowA extends AbstractCheck {

    //The last time an arrow was shot
    private long lastShotTime;

    private static AbstractCheck[] checkArray;

    private static final String[] lookupStrings;

    public FastBowA(final PlayerData data) {
        super(data);
    }

    @Override
    public void handle(Object[] parameters) {
        final long key = (Long) parameters[0];
        final CheckEvent event = (CheckEvent) parameters[1];

        //Each call receives its own key derived from the one passed in
        final long launchKey = key ^ 0x4fa39485d998L;
        final long failKey = key ^ 0x1234fc25041cL;
        final long bufferKey = key ^ 0x4d1f5c6af0adL;
        final long exemptKey = key ^ 0x4f3fc5820ef2L;

        //Only projectile launches are handled
        if (!event.isLaunch(new Object[]{launchKey})) {
            return;
        }

        final ProjectileLaunchEvent launchEvent = (ProjectileLaunchEvent) event.getWrapper(new Object[0])
                .getEvent(new Object[0]);

        //If the projectile is not an arrow
        if (!(launchEvent.getEntity() instanceof Arrow)) {
            return;
        }

        //The arrow being launched
        final Arrow arrow = (Arrow) launchEvent.getEntity();

        //Shots made while holding one of the excluded items are not checked
        final boolean excludedItem = playerData.getPlayer(new Object[0]).getItemInHand().getType().toString()
                .contains(lookupStrings[5])
                || ServerUtil.hasOffhand(new Object[0]) && playerData.getPlayer(new Object[0]).getInventory()
                .getItemInOffHand().getType().toString().contains(lookupStrings[0]);

        //Only fast arrows are checked
        if (!(arrow.getVelocity().length() > 2.0)) {
            return;
        }

        if (excludedItem) {
            return;
        }

        //The difference in time between the last arrow fired
        final long difference = System.currentTimeMillis() - lastShotTime;

        //Bows carrying one of the excluded lore lines are not checked
        if (playerData.getPlayer(new Object[0]).getItemInHand().hasItemMeta()
                && playerData.getPlayer(new Object[0]).getItemInHand().getItemMeta().hasLore()) {
            if (playerData.getPlayer(new Object[0]).getItemInHand().getItemMeta().getLore().contains(lookupStrings[4])
                    || playerData.getPlayer(new Object[0]).getItemInHand().getItemMeta().getLore()
                    .contains(lookupStrings[2])) {
                return;
            }
        }

        final boolean exempt = isExempt(new Object[]{new ExemptType[]{ExemptType.FAST}, exemptKey});

        //Check to see if the shot speed is too fast
        if (difference < 750L && !exempt) {
            if (increaseBuffer(new Object[]{bufferKey}) > maxBuffer) {
                final String info = lookupStrings[1] + arrow.getVelocity().length() + lookupStrings[3] + difference;

                fail(new Object[]{failKey, info});
            }
        } else {
            decreaseBuffer(new Object[0]);
        }

        //Store the last time we shot an arrow
        lastShotTime = System.currentTimeMillis();
    }

    static {
        setCheckArray(new AbstractCheck[2]);

        final String[] decoded = {"", "", "", "", "", ""};
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int segmentLength = 5;
        int position = -1;
        int key = 2;
        boolean lastBlock = false;

        //Each segment is preceded by its length
        while (encodedLength > 0) {
            position++;
            decoded[count++] = decode(encoded.substring(position, position + segmentLength), key);

            if ((position += segmentLength) < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }

            if (lastBlock) {
                break;
            }

            //The second block is decoded with another key
            encoded = "";
            encodedLength = encoded.length();
            segmentLength = 5;
            position = -1;
            key = 117;
            lastBlock = true;
        }

        lookupStrings = decoded;
    }

    private static String decode(final String segment, final int key) {
        final int[] mask = {16, 119, 85, 36, 24, 44, 107};
        final char[] chars = segment.toCharArray();
        int index = 0;

        do {
            chars[index] ^= (char) (key ^ mask[index % 7]);
        } while (++index < chars.length);

        return new String(chars).intern();
    }

    public static void setCheckArray(AbstractCheck[] checks) {
        checkArray = checks;
    }

    public static AbstractCheck[] getCheckArray() {
        return checkArray;
    }
}
