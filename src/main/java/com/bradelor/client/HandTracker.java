/*
 * Remembers which hand last gave up a held class_1802.field_8288 item. tick() compares each hand's
 * stack with what it held on the previous call and records the hand whose item just disappeared,
 * and getTotemHand() returns that record. The record is class_1268.field_5810 until a change is
 * seen. The previous-state flags only advance when tick() runs with a player present.
 */
package com.bradelor.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public class HandTracker {
    private static boolean mainhandHadTotem = false;
    private static boolean offhandHadTotem = false;
    private static class_1268 lastTotemHand = class_1268.field_5810;

    public static void tick(class_310 client) {
        if (client.field_1724 == null)
            return;

        class_1799 mainHand = client.field_1724.method_5998(class_1268.field_5808);
        class_1799 offHand = client.field_1724.method_5998(class_1268.field_5810);

        boolean mainHasTotem = mainHand.method_31574(class_1802.field_8288);
        boolean offHasTotem = offHand.method_31574(class_1802.field_8288);

        // If both hands lose the item on the same call, the class_1268.field_5810 hand is recorded
        // because it is checked first.
        if (offhandHadTotem && !offHasTotem) {
            lastTotemHand = class_1268.field_5810;
        } else if (mainhandHadTotem && !mainHasTotem) {
            lastTotemHand = class_1268.field_5808;
        }

        mainhandHadTotem = mainHasTotem;
        offhandHadTotem = offHasTotem;
    }

    public static class_1268 getTotemHand() {
        return lastTotemHand;
    }
}
