// Stand-in for Minecraft's WeightedSoundSet (class_1146): the sounds of one event, picked by weight.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1146 {
    private final List<class_1148<class_1111>> field_5600 = new ArrayList<>();

    public void add(class_1148<class_1111> sound) { field_5600.add(sound); }

    public class_1111 method_4887(class_5819 random) {
        int total = 0;
        for (class_1148<class_1111> s : field_5600) total += s.weight();
        // An empty or zero-weight set gives null here; Minecraft gives its missing-sound
        // placeholder instead.
        if (total == 0) return null;
        int roll = random.method_43048(total);
        for (class_1148<class_1111> s : field_5600) {
            roll -= s.weight();
            if (roll < 0) return s.method_4893(random);
        }
        return null;
    }
}
