package org.bukkit.attribute;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Stand-in for a player's attribute: the modifiers on it. */
public class AttributeInstance {

    private final List<AttributeModifier> modifiers = new ArrayList<>();

    public Collection<AttributeModifier> getModifiers() {
        return modifiers;
    }

    public void addModifier(final AttributeModifier modifier) {
        modifiers.add(modifier);
    }
}
