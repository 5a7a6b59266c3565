// Stand-in for Minecraft's Registry (class_2378): values by id, in registration order.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class class_2378<T> {
    private final Map<class_2960, class_6880.class_6883<T>> entries = new LinkedHashMap<>();

    /**
     * A repeated id replaces the entry here; Minecraft's registry rejects a duplicate id.
     */
    public void register(class_2960 id, T value) { entries.put(id, new class_6880.class_6883<>(value)); }

    public Optional<T> method_17966(class_2960 id) { return method_10223(id).map(class_6880::comp_349); }

    public Optional<class_6880.class_6883<T>> method_10223(class_2960 id) { return Optional.ofNullable(entries.get(id)); }

    public Set<class_2960> method_10235() { return entries.keySet(); }
}
