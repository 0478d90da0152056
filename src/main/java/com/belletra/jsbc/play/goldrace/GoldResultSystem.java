/*
 * Ends a gold race once GoldTimeSystem reports no time left. update pauses the game and, only once
 * per time-out, queues doFinishInMainThread. That in turn queues doFinish, which reports mission
 * completion, marks the race FINISH and shows the finish view. showFinishDialog and
 * showDoublePrize offer purchases through MainActivity.activity.Pay: buying time continues the
 * game via GoldItemSystem's add-time message, and buying a double raises GoldRace.PRIZE_MULTIPLIER
 * before finishing. Dialogs are built on the Android main thread, while game steps are queued on
 * the game view.
 */
package com.belletra.jsbc.play.goldrace;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.system.GameSystem;
import com.belletra.f3d.util.WooUtils;
import com.belletra.jsbc.main.MainActivity;
import com.belletra.jsbc.main.RaceActivity;
import com.belletra.jsbc.play.ComPrize;
import com.belletra.jsbc.play.Race;
import com.belletra.jsbc.thridparty.PayResult;
import com.belletra.jsbc.thridparty.report.Report;
import com.belletra.jsbc.util.Handler2D;
import com.belletra.jsbc.util.Handler3D;

import java.lang.reflect.Field;

//游戏结束系统
public class GoldResultSystem extends GameSystem {

    private Dialog mResultDialog;
    private GoldItemSystem mItemSystem;
    private GoldTimeSystem mTimeSystem;
    /**
     * Set only on a first play. doFinish reports it as an extra mission completion and then clears
     * it, so it is reported at most once.
     */
    private String mFirstMissionId = null;
    /**
     * Makes update queue the finish only once per time-out; a successful time purchase clears it
     * so a later time-out can end the race again.
     */
    private boolean hasNotifyContinue = false;
    private Race mRace;
    private String mMissionId;
 
    
    public GoldResultSystem(Race race,  GoldTimeSystem timeSystem, GoldItemSystem itemSystem) {
        super(race.getGameContext());
        mItemSystem = itemSystem;
        mTimeSystem = timeSystem;
        mRace = race;
        
        // Captured at construction, so the reported mission id is the race name current when this
        // system was built.
        mMissionId = Race.getCurrentRaceName();
        
        if (race.isFirstPlay()) {
            mFirstMissionId = "The First time" + mMissionId;
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        mRace = null;
        mTimeSystem = null;
        mItemSystem = null;
    }
    
    @Override
    public void reset() {
        super.reset();
        enable();
    }
    
    @Override
    public void update(long elapsedTime) {
        // Once time reaches zero, a pause is requested on every frame, but the finish is queued
        // only on the first such frame.
        if (isEnable() && mTimeSystem.getLeftTime() <= 0) {
            // 暂停游戏
            getGameContext().getGameController().pauseGameInGLThread();

            // 显示结束通知自不再继续
            if (!hasNotifyContinue) {
                // Queued on the game view's event queue; doFinishInMainThread queues doFinish
                // again, so the finish runs on a later pass of that queue.
                getGameContext().getGameView().queueEvent(new Runnable() {
                    
                    @Override
                    public void run() {
                        doFinishInMainThread();
                    }
                });
            }
            
            hasNotifyContinue = true;
        }
    }
    
    //购买加时  充值成功回调后继续游戏
    private void buyItemAddTime() {
        // On failure the double-prize offer is shown. On success the dialog's showing flag is
        // restored before dismiss, the finish guard is cleared and time is added before resuming.
        MainActivity.activity.Pay(4, new PayResult() {
            
            @Override
            public void payfail() {
                showDoublePrize();
            }
            
            @Override
            public void paySuccess() {
                closeDialog(mResultDialog);
                mResultDialog.dismiss();
                hasNotifyContinue = false;
                continueGame();
            }
        });
       
    }

    //购买翻倍  充值成功回调
    private void buyItemDoublePrize() {
        // Both outcomes finish the race. Success first adds 1 to the shared multiplier, so
        // doFinish runs with the raised reward.
        MainActivity.activity.Pay(3, new PayResult() {
            
            @Override
            public void payfail() {
                doFinishInMainThread();
            }
            
            @Override
            public void paySuccess() {
                closeDialog(mResultDialog);
                mResultDialog.dismiss();
                GoldRace.PRIZE_MULTIPLIER++;
                doFinishInMainThread();
            }
        });
    }

    /**
     * Sets Dialog's private mShowing field, reached through the AlertDialog's superclass, to
     * false. With it false, the dismiss that AlertDialog performs after a button click has no
     * effect, so the dialog stays up while payment runs. A reflection failure is only printed, and
     * the dialog then closes as usual.
     */
    private void keepDialogOpen(Dialog alertDialog)
    {
       try
       {
            Field field = alertDialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
           //   将mShowing变量设为false，表示对话框已关闭
            field.set(alertDialog, false);
       } catch (Exception e)
       {
           e.printStackTrace();
       }
    }

    /**
     * Sets mShowing back to true so the dismiss() that follows actually removes the dialog; it has
     * to run before that dismiss.
     */
    private void closeDialog(Dialog alertDialog)
    {
       try
       {
            Field field = alertDialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
           //   将mShowing变量设为true，表示对话框未关闭
            field.set(alertDialog, true);
       } catch (Exception e)
       {
           e.printStackTrace();
       }
    }
    
    /**
     * Goes through GoldItemSystem's add-time message, so a purchase adds 40 seconds, doubles the
     * prize limit and spawns a big gold before Handler3D resumes the game.
     */
    private void continueGame() {
        mItemSystem.handleMessage(GoldItemSystem.MSG_USE_ITEM_ADD_TIME, null);
        Handler3D.resumeGame();
    }
    
    /**
     * Reports the first-play mission when present and the race mission in every case, then sets
     * the race to FINISH and shows the finish view through Handler2D.
     */
    private void doFinish() {
        if (mFirstMissionId != null) {
            // 通关任务
            Report.mission.onCompleted(mFirstMissionId);
        }

        Report.mission.onCompleted(mMissionId);
        mFirstMissionId = null;
        
        mRace.setState(Race.State.FINISH);

        Handler2D.showRaceFinishView();
    }
    
    private void doFinishInMainThread() {
        getGameContext().getGameView().queueEvent(new Runnable() {
            @Override
            public void run() {
                doFinish();
            }
        });
    }
    
    private void showDoublePrize() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(RaceActivity.activity);
        ComPrize prize = (ComPrize)mRace.getPlayerCar().getComponent(Component.ComponentType.PRIZE);
        // Shows the current prize and prize times (multiplier + 1), the total after one more
        // double; a prize of 200 with multiplier 1 shows 400.
        builder.setMessage("Current Gold" + prize.prize+"，Buying Double Prop can double " +
                "your gold "+prize.prize *(GoldRace.PRIZE_MULTIPLIER+1)+"，Buy it now?");

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                keepDialogOpen(mResultDialog);
                buyItemDoublePrize();
            }
        });


        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                closeDialog(mResultDialog);
                dialog.dismiss();
                getGameContext().getGameView().queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        doFinishInMainThread();
                    }
                });
            }
        });
        // Android dialogs are created and shown on the main thread, so this is posted to
        // WooUtils.mainThreadHandler. mResultDialog is assigned only once the post runs, and the
        // button handlers read it after that.
        WooUtils.mainThreadHandler.post(new Runnable() {

            @Override
            public void run() {
                mResultDialog = builder.create();
                mResultDialog.setCancelable(false);
                mResultDialog.show();

            }
        });
    }
    
    
    
    /**
     * Because setCancelable(false) is set below, the two buttons are the only way out. OK holds
     * the dialog open and starts the time purchase. CANCEL closes the dialog and queues the
     * double-prize offer.
     */
    private void showFinishDialog() {
        Debug.assertNotNull(RaceActivity.activity);

        final AlertDialog.Builder builder = new AlertDialog.Builder(RaceActivity.activity);
        builder.setMessage("Time is up,Buying Double Time Prop to continue the game,and get much more gold ,buy it now？");

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                keepDialogOpen(mResultDialog);
                buyItemAddTime();
            }

        });
        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                closeDialog(mResultDialog);
                dialog.dismiss();
                getGameContext().getGameView().queueEvent(new Runnable() {
                    
                    @Override
                    public void run() {
                        showDoublePrize();
                    }
                });
            }
        });
        WooUtils.mainThreadHandler.post(new Runnable() {

            @Override
            public void run() {
                mResultDialog = builder.create();
                mResultDialog.setCancelable(false);
                mResultDialog.show();

            }
        });
    }

}
