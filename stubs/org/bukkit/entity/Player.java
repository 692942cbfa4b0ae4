package org.bukkit.entity;

import java.util.EnumMap;
import java.util.Map;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/** Stand-in for a Bukkit player: the state of a joined player, as the host sets it. */
public class Player extends Entity {

    private final String name;
    private final PlayerInventory inventory = new PlayerInventory();
    private final Map<PotionEffectType, PotionEffect> potionEffects = new EnumMap<>(PotionEffectType.class);
    private final Map<Attribute, AttributeInstance> attributes = new EnumMap<>(Attribute.class);
    private GameMode gameMode = GameMode.SURVIVAL;
    private boolean flying;
    private boolean allowFlight;
    private boolean gliding;
    private boolean riptiding;
    private boolean sleeping;
    private boolean swimming;
    private boolean frozen;
    private double health = 20.0;
    private float walkSpeed = 0.2f;
    private Entity vehicle;

    public Player(final String name, final Location location) {
        super(EntityType.PLAYER, location);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public ItemStack getItemInHand() {
        return inventory.getItemInMainHand();
    }

    public PotionEffect getPotionEffect(final PotionEffectType type) {
        return potionEffects.get(type);
    }

    public boolean hasPotionEffect(final PotionEffectType type) {
        return potionEffects.containsKey(type);
    }

    public void addPotionEffect(final PotionEffect effect) {
        potionEffects.put(effect.getType(), effect);
    }

    public void removePotionEffect(final PotionEffectType type) {
        potionEffects.remove(type);
    }

    public AttributeInstance getAttribute(final Attribute attribute) {
        return attributes.computeIfAbsent(attribute, key -> new AttributeInstance());
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(final GameMode gameMode) {
        this.gameMode = gameMode;
    }

    public boolean isFlying() {
        return flying;
    }

    public void setFlying(final boolean flying) {
        // Sets flying even without allowFlight; Bukkit's setFlying throws IllegalArgumentException
        // then.
        this.flying = flying;
    }

    public boolean getAllowFlight() {
        return allowFlight;
    }

    public void setAllowFlight(final boolean allowFlight) {
        this.allowFlight = allowFlight;
    }

    public boolean isGliding() {
        return gliding;
    }

    public void setGliding(final boolean gliding) {
        this.gliding = gliding;
    }

    public boolean isRiptiding() {
        return riptiding;
    }

    public void setRiptiding(final boolean riptiding) {
        this.riptiding = riptiding;
    }

    public boolean isSleeping() {
        return sleeping;
    }

    public void setSleeping(final boolean sleeping) {
        this.sleeping = sleeping;
    }

    public boolean isSwimming() {
        return swimming;
    }

    public void setSwimming(final boolean swimming) {
        this.swimming = swimming;
    }

    public boolean isFrozen() {
        return frozen;
    }

    public void setFrozen(final boolean frozen) {
        this.frozen = frozen;
    }

    public boolean isDead() {
        return health <= 0.0;
    }

    public void setHealth(final double health) {
        // Takes any value, even below 0 or above 20; Bukkit's setHealth throws
        // IllegalArgumentException outside 0 to the maximum health.
        this.health = health;
    }

    public float getWalkSpeed() {
        return walkSpeed;
    }

    public void setWalkSpeed(final float walkSpeed) {
        // Takes any speed; Bukkit's setWalkSpeed throws IllegalArgumentException outside -1 to 1.
        this.walkSpeed = walkSpeed;
    }

    public boolean isInsideVehicle() {
        return vehicle != null;
    }

    public void setVehicle(final Entity vehicle) {
        this.vehicle = vehicle;
    }
}
