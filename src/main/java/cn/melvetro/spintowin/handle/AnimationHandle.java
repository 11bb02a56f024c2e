/*
 * Schedules a spin animation on a GUI by queueing one delayed task per step, each moving the GUI
 * to its next frame slot and playing a dispenser sound. The returned total delay in ticks tells
 * the caller when the last step fires.
 */
package cn.melvetro.spintowin.handle;

import cn.melvetro.spintowin.SpinToWin;
import cn.melvetro.spintowin.gui.MainGui;

import java.util.List;

import org.bukkit.Sound;
import org.bukkit.scheduler.BukkitRunnable;

public class AnimationHandle {
    public static int spinningAnimation(MainGui gui,List<Integer> slots,int nowFrame,int target){
        // With one slot or none there is nothing to cycle, so no task is scheduled and 0 is
        // returned.
        if (slots.size()<=1){
            return 0;
        }
        int start = slots.indexOf(nowFrame);
        int finish = slots.indexOf(target);
        // The step count is the forward distance from the current slot to the target, wrapped
        // around, plus three full laps. For example, with 8 slots, current index 6 and target
        // index 2, the distance is -4, which becomes 4, and adding 24 gives 28.
        int frameCount = finish-start;
        if (frameCount<0){
            frameCount = slots.size()+frameCount;
        }
        frameCount+=slots.size()*3;
        int totalTime = 0;
        int time = 1;
        for (int i=0;i<frameCount;i++){
            totalTime+=time;
            doSpinningAnimate(gui,totalTime);
            // In the second half of the steps, each step has about a 10% chance to double the gap,
            // so the spin slows toward the end.
            if (i>frameCount/2){
                if (Math.random()>0.9){
                    time = time*2;
                }
            }
        }
        return totalTime;
    }
    private static void doSpinningAnimate(MainGui gui,int time){
        BukkitRunnable animateTask = new BukkitRunnable() {
            @Override
            public void run() {
                gui.setFrame(gui.getNextFrameSlot());
                gui.getPlayer().playSound(gui.getPlayer().getLocation(), Sound.BLOCK_DISPENSER_DISPENSE,10,1);
            }
        };
        // The delay is the running total, so each task fires after the one before it.
        animateTask.runTaskLater(SpinToWin.instance,time);
    }
}
