/*
 * Holds at most one Buff per car. addBuff swaps in a fresh one with 0 ms left only when none is
 * set or the type differs.
 */
package com.belletra.jsbc.play;

import com.belletra.f3d.entity.Component;
import com.belletra.jsbc.car.Buff;

/**
 * The car's buff. Adding the buff it already has keeps it, so its remaining time stacks.
 */
public class ComBuff extends Component {
    private Buff mBuff;

    public ComBuff() {
        super(ComponentType.BUFF);
    }

    public void addBuff(Buff.BuffType type) {
        if (mBuff == null || mBuff.getType() != type) {
            mBuff = new Buff(type);
        }
    }

    public Buff getBuff() {
        return mBuff;
    }
}
