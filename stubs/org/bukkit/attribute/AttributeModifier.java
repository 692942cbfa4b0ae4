package org.bukkit.attribute;

/** Stand-in for a Bukkit attribute modifier: its amount. */
public class AttributeModifier {

    private final double amount;

    public AttributeModifier(final double amount) {
        this.amount = amount;
    }

    public double getAmount() {
        return amount;
    }
}
