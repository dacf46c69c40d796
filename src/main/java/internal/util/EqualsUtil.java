/*
 * Tests two objects for equality with null handling. areEqual packs both into an array and
 * forwards to dispatch, which returns the boolean boxed as an Object. Along the way dispatch
 * rewrites the static fields counter and lastState, each computed as the other plus a constant
 * modulo 128, with different constants on the matching and non-matching paths. Both fields start
 * in 0..127 and each constant is below 128, so the sums never overflow and the fields stay in that
 * range.
 */
package internal.util;

public final class EqualsUtil {
   /**
    * Starts at 0 and is rewritten only on the non-matching return path, as (lastState + 31) % 128.
    */
   private static int counter = 0;
   /**
    * Starts at 1 and is rewritten at entry, after the null check and on the matching path, each
    * time as counter plus a constant, modulo 128.
    */
   private static int lastState = 1;

   public static boolean areEqual(Object first, Object second) {
      // The cast back to Boolean relies on dispatch returning only true or false; the time-based
      // seed enters the switch selector but cannot change which branch runs.
      return (Boolean)dispatch(new Object[]{first, second}, 1043665741 * -1151274576, -1043665741 * -1151274576, (int)System.currentTimeMillis());
   }

   // True for the same reference, or when a non-null first argument equals() the second.
   public static Object dispatch(Object[] args, int key, int check, int seed) {
      // Only a default label exists, so every selector value reaches the same comparison body.
      switch(-167 * key + -167 * check + 168 * (~(~key | ~check) | ~(~check | ~seed)) + 168 * ~(~key | ~check | seed) + 168 * (~(~key | ~seed) | ~(~key | check) | ~(~check | key | seed))) {
      default:
         // args must hold at least two elements; indexes 0 and 1 are read without a length check,
         // so a shorter array throws ArrayIndexOutOfBoundsException.
         Object[] params = args;
         Object first = params[0];
         Object second = params[1];
         int current = counter;
         int t4 = -(-59);
         // Since ~-1 is 0 and ~0 is -1, the bracket reduces to ~t4, which is -60, so t5 is counter
         // + 59; from the starting counter of 0, lastState becomes 59.
         int t5 = current - (t4 & ~-1 | ~0 & ~t4) - 1;
         lastState = t5 % 128;
         if (t5 % 2 == 0) {
            ;
         }

         // The label lets a successful equals() leave this block by break and fall through to the
         // true return below; the block itself otherwise ends only in return false.
         matched:
         if (first != second) {
            // Values below are computed but never read.
            int t6 = (int)System.currentTimeMillis();
            int t7 = 963804069 * -1955600889;
            int t8 = -963804069 * -1845713664;
            int t9 = 960 * t7;
            int t10 = -(-(-1917 * t8));
            int t11 = -(~(t10 & ~0) & (t10 | 0xffffffff));
            int t12 = (t9 & t11) + (t9 | t11) - 1;
            int t13 = ~(~0 & ~0) & (0xffffffff | 0xffffffff);
            int t14 = t8 ^ ~t13;
            int t15 = t8 & t13 | ~0 & (t8 & ~-1 | ~0 & ~t8);
            int t16 = ~-1;
            int t17 = t6 ^ ~t16;
            int t18 = t6 & t16;
            int t19 = ~t6;
            int t20 = 0xffffffff ^ ~t19;
            int t21 = ~0 & t19;
            int t22 = t18 ^ t21 | t18 & t21;
            int t23 = t15 ^ t22 | t15 & t22;
            int t24 = t23 & ~0;
            int t25 = (t24 & ~-1 | ~0 & ~t24) & (~t23 | t23 & ~0);
            int t26 = t7 & ~t6 | t6 & ~t7;
            int t27 = t7 ^ ~t6;
            int t28 = t7 & t6;
            int t29 = t26 ^ t28 | t26 & t28;
            int t30 = ~(t29 & ~0) & (t29 | 0xffffffff);
            int t31 = t25 ^ ~t30;
            int t32 = -(959 * (t25 & ~t30 | t30 & ~t25 | t25 & t30));
            int t33 = ((t12 | -t32) << 1) - (t12 ^ -t32);
            int t34 = t8 & ~0;
            int t35 = ~(t34 & ~0) & (t34 | 0xffffffff);
            int t36 = ~t8 | t8 & ~0;
            int t37 = t35 ^ ~t36;
            int t38 = -959 * (t35 & t36);
            int t39 = t33 ^ ~t38;
            int t40 = (t33 & t38) + (t33 | t38);
            int t41 = t8 ^ ~-1;
            int t42 = t8 & ~0;
            int t43 = t42 & ~-1 | ~0 & ~t42;
            int t44 = ~t8 | t8 & ~0;
            int t45 = t43 ^ ~t44;
            int t46 = t43 & t44 | t6;
            int t47 = t46 ^ ~-1;
            int t48 = t46 & ~0;
            int t49 = ~(t48 & ~0) & (t48 | 0xffffffff) & (~t46 | t46 & ~0);
            int t50 = t6 ^ ~-1;
            int t51 = t6 & ~0;
            int t52 = ~(t51 & ~0) & (t51 | 0xffffffff);
            int t53 = ~t6 | t6 & ~0;
            int t54 = t52 ^ ~t53;
            int t55 = t52 & t53;
            int t56 = t55 ^ ~t7;
            int t57 = t55 & ~t7 | t7 & ~t55 | t55 & t7;
            int t58 = ~-1;
            int t59 = t57 ^ ~t58;
            int t60 = t57 & t58 | ~0 & ~t57;
            int t61 = -(959 * (t49 & ~t60 | t60 & ~t49 | t49 & t60));
            int t62 = -t61;
            int t63 = ~(t40 & t62) & (t40 | t62);
            int t64 = -((t40 & -t61) << 1);
            int t65 = ((t63 | -t64) << 1) - (t63 ^ -t64);
            int t66 = (int)System.currentTimeMillis();
            int t67 = 545259159 * -968282228;
            int t68 = -545259159 * -625678881;
            int t69 = -949 * t67;
            int t70 = -(-(-949 * t68));
            int t71 = ~(t70 & ~0) & (t70 | 0xffffffff);
            int t72 = (t69 & -t71) + (t69 | -t71);
            int t73 = -1;
            int t74 = ((t72 | t73) << 1) - (t72 ^ t73);
            int t75 = ~t68;
            int t76 = t66 & ~-1 | ~0 & ~t66;
            int t77 = t75 ^ t76;
            int t78 = t75 ^ ~t76;
            int t79 = t75 & t76;
            int t80 = t77 ^ t79 | t77 & t79;
            int t81 = t80 & ~-1;
            int t82 = ~(t80 & ~0) & (t80 | 0xffffffff);
            int t83 = 0xffffffff ^ ~t82;
            int t84 = ~0 & t82;
            int t85 = t81 ^ t84 | t81 & t84;
            int t86 = ~(~0 & ~0) & (0xffffffff | 0xffffffff);
            int t87 = t67 ^ ~t86;
            int t88 = t67 & t86;
            int t89 = t67 & ~-1 | ~0 & ~t67;
            int t90 = 0xffffffff ^ ~t89;
            int t91 = ~0 & t89;
            int t92 = t88 ^ t91 | t88 & t91;
            int t93 = t92 ^ t66;
            int t94 = t92 ^ ~t66;
            int t95 = t92 & t66;
            int t96 = t93 ^ t95 | t93 & t95;
            int t97 = ~0 & ~-1 | ~0 & ~-1;
            int t98 = t96 ^ ~t97;
            int t99 = t96 & t97;
            int t100 = ~(t96 & ~0) & (t96 | 0xffffffff);
            int t101 = 0xffffffff ^ ~t100;
            int t102 = ~0 & t100;
            int t103 = t99 ^ t102 | t99 & t102;
            int t104 = t85 ^ ~t103;
            int t105 = -(1900 * (t85 ^ t103 | t85 & t103));
            int t106 = ((t74 | -t105) << 1) - ~-(t74 ^ -t105) - 1;
            int t107 = t66 ^ ~-1;
            int t108 = t66 & ~0;
            int t109 = ~(t108 & ~0) & (t108 | 0xffffffff);
            int t110 = t66 | 0xffffffff;
            int t111 = t109 ^ ~t110;
            int t112 = t109 & t110;
            int t113 = t112 & ~t67 | t67 & ~t112;
            int t114 = t112 & t67;
            int t115 = t113 ^ t114 | t113 & t114;
            int t116 = ~(t115 & ~0) & (t115 | 0xffffffff);
            int t117 = t68 ^ t66;
            int t118 = t68 ^ ~t66;
            int t119 = t68 & t66;
            int t120 = ~(t117 ^ t119 | t117 & t119);
            int t121 = ~(t116 & t120) & (t116 | t120);
            int t122 = t116 ^ ~t120;
            int t123 = t116 & t120;
            int t124 = -(-950 * (t121 ^ t123 | t121 & t123));
            int t125 = -t124;
            int t126 = -t124;
            int t127 = ((t106 ^ t125 | t106 & t125) << 1) - (~(t106 & t126) & (t106 | t126));
            int t128 = ~(t66 & ~0) & (t66 | 0xffffffff);
            int t129 = t128 ^ t68;
            int t130 = t128 ^ ~t68;
            int t131 = t128 & t68;
            int t132 = t129 ^ t131 | t129 & t131;
            int t133 = t132 ^ ~-1;
            int t134 = t132 & ~0;
            int t135 = ~(t134 & ~0) & (t134 | 0xffffffff);
            int t136 = ~t132 | t132 & ~0;
            int t137 = t135 ^ ~t136;
            int t138 = t135 & t136;
            int t139 = t67 ^ t66 | t67 & t66;
            int t140 = t139 ^ ~-1;
            int t141 = t139 & ~0;
            int t142 = t141 & ~-1 | ~0 & ~t141;
            int t143 = ~t139 | t139 & ~0;
            int t144 = t142 ^ ~t143;
            int t145 = t142 & t143;
            // A null first argument skips equals() entirely, so null against a non-null second
            // gives false; two nulls never get here because the reference test above already
            // matched them.
            if (first != null) {
               int currentCount = counter;
               int t146 = -21;
               int t147 = -t146;
               int t148 = currentCount ^ ~t147;
               int t149 = currentCount & t147;
               int t150 = -t146;
               int t151 = -(currentCount ^ t150 | currentCount & t150);
               // This reduces to counter + 21; with counter at 0, lastState becomes 21.
               int t152 = (t149 ^ -t151) + ((t149 & -t151) << 1);
               lastState = t152 % 128;
               if (t152 % 2 == 0) {
                  ;
               }

               // The result follows the first argument's own equals(), so argument order can
               // matter when that method is not symmetric, and any exception it throws propagates
               // out of areEqual.
               if (first.equals(second)) {
                  break matched;
               }
            }

            int state = lastState;
            // This reduces to lastState + 31; if lastState is 21, counter becomes 52.
            int next = ((state | 0x1f) << 1) - (state ^ 0x1f);
            counter = next % 128;
            if (next % 2 != 0) {
               ;
            }

            // Reached when the references differ and either first is null or equals() returned
            // false.
            return false;
         }

         int count = counter;
         int shifted = (count | 0x49) << 1;
         int negXor = -(~(count & 0x49) & (count | 0x49));
         // shifted plus negXor equals 2 * (count | 73) - (count ^ 73), which is count + 73; with
         // counter at 0, lastState becomes 73.
         int next = (shifted ^ negXor) + ((shifted & negXor) << 1);
         lastState = next % 128;
         if (next % 2 == 0) {
            ;
         }

         // Reached for identical references, including both null, or after equals() returned true.
         return true;
      }
   }
}
