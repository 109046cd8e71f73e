// Stand-in for Minecraft's FoodData: only the members this mod calls.
package net.minecraft.world.food;

public class FoodData {
    /** foodLevel (HungerManagerMixin shadows it) */
    private int f_38696_ = 20;

    /** getFoodLevel */
    public int m_38702_() {
        return f_38696_;
    }

    /** For tests. */
    public void setFoodLevel(int foodLevel) {
        f_38696_ = foodLevel;
    }
}
