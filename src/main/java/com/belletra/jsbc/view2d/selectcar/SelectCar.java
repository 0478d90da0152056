/*
 * Runs the car-selection screen. A paged CustomGroupViewCar holds one page per entry in
 * Init.ALL_CAR, and a row of label images above it marks the current page. OnViewChange is
 * registered with the pager as its listener and is also called directly at start and after a
 * purchase; it records the choice in PlayerInfo.CAR_ID and redraws the price, name, stat bars,
 * upgrade button and next button. Cars and upgrades are paid in gold from PlayerInfo, recorded in
 * PlayerInfo.car or PlayerInfo.strengstep, and saved with Init.save. Init.keepMusicPlaying is set
 * before moving to another screen of the app, so that onPause leaves the background music running.
 */
package com.belletra.jsbc.view2d.selectcar;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.jsbc.car.CarData;
import com.belletra.jsbc.main.BaseActivity;
import com.belletra.jsbc.main.MainActivity;
import com.belletra.jsbc.report.ReportHelper;
import com.belletra.jsbc.thridparty.Fee;
import com.belletra.jsbc.thridparty.PayResult;
import com.belletra.jsbc.thridparty.PayResultGold;
import com.belletra.jsbc.thridparty.report.Report;
import com.belletra.jsbc.view2d.dialog.MyDialogSuccessNotice;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.selectmap.SelectMap;
import com.belletra.jsbc.view2d.store.Store;
import com.belletra.jsbc.view2d.util.Util;
import com.lanveza.cityturboracing.R;

import java.util.ArrayList;

/**
 * @ClassName: SelectCar
 * @Description: 选择车
 */

public class SelectCar extends BaseActivity implements OnViewChangeListener,
        View.OnClickListener {

    /**
     * Index of the car on screen. recordIndex keeps it equal to PlayerInfo.CAR_ID, but clickLeft
     * and clickRight step it first, before the pager moves.
     */
    private int mCarIndex;

    /**
     * Pager built in screenMatching with one child page per car, added in list order, so child
     * position i shows the car with index i.
     */
    private CustomGroupViewCar mScrollLayout;

    /**
     * Label images of the top row. A disabled label marks the selected car, and each label's tag
     * holds the car index it shows.
     */
    private ImageView[] mImageViews;

    /**
     * Number of labels, taken from the pager's child count in initTop, so there is one label per
     * car.
     */
    private int mViewCount;
    /**
     * Array position of the disabled label; setCurPoint and updateCarLabels move it.
     */
    private int mCurSel;

    private LayoutInflater mInflater;

    private Dialog mBuyCarDialog;

    /**
     * Blinking animations that setBar starts for the preview cells. updateAttribute cancels and
     * clears them before redrawing, so old ones do not keep running.
     */
    ArrayList<Animation> list_anim=new ArrayList<Animation>();

    ImageView ivImageView;
    /**
     * Last animation built by setBar; each setBar call replaces it with a new object.
     */
    AlphaAnimation animation;
    /**
     * Blinking animation of the upgrade light from updateEnchanceState. It is kept so that a later
     * call finding the car fully upgraded can cancel it.
     */
    Animation tempani;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // exchangeCar returns its first argument unchanged, so this leaves PlayerInfo.CAR_ID as it
        // is; the same holds at every other call.
        PlayerInfo.CAR_ID = exchangeCar(PlayerInfo.CAR_ID,1,2);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Runs before screenMatching because it may change PlayerInfo.CAR_ID, and the pager is
        // created on that id.
        buyCarFromLastScreen();
        screenMatching();
        // Called before init, which fills the pager from Init.ALL_CAR.
        Init.ReadCar(getApplicationContext());
        init();
        // Hides the discount and tip views once; no step of OnViewChange shows them again.
        hideDiscountInfo();
    }

    private void buyCarFromLastScreen() {
        // A purchase is tried only when the previous screen passed the current PlayerInfo.CAR_ID
        // as the "from" extra. With no extras, or any other value, nothing changes.
        Bundle bundle = getIntent().getExtras();
        // 上页点击购买了某个车,则切换到对应车的位置,并直接尝试购买
        if (bundle != null
                && (PlayerInfo.CAR_ID + "").equals(bundle.getString("from"))) {
            // The purchase is posted, because it updates views that screenMatching has not yet set.
            Runnable buy = new Runnable() {
                @Override
                public void run() {
                    // Reads PlayerInfo.CAR_ID when the runnable runs, not when it is posted.
                    showBuyCarDialog(PlayerInfo.CAR_ID);
                }
            };
            // Id 0 becomes 2, 1 becomes 3 and 2 becomes 1; any other id, such as 3, is left alone
            // and no purchase is posted. For example, "from" = "1" with CAR_ID 1 sets CAR_ID to 3,
            // and the posted runnable later tries to buy car 3.
            switch (PlayerInfo.CAR_ID) {
                case 0:
                    PlayerInfo.CAR_ID = 2;
                    getWindow().getDecorView().post(buy);
                    break;
                case 1:
                    PlayerInfo.CAR_ID = 3;
                    getWindow().getDecorView().post(buy);
                    break;
                case 2:
                    PlayerInfo.CAR_ID = 1;
                    getWindow().getDecorView().post(buy);
                    break;
            }

        }
    }

    /**
     * @ClassName: screenMatching
     * @Description: 分辨率适配
     */
    private void screenMatching() {
        // The layout is set first, because every findViewById below and in later steps needs it.
        setContentView(R.layout.select_car);
        // Created with PlayerInfo.CAR_ID after buyCarFromLastScreen has had its chance to change
        // it.
        mScrollLayout = new CustomGroupViewCar(getApplicationContext(), null,
                80, PlayerInfo.CAR_ID);
        LinearLayout layout = findViewById(R.id.select_car_viewGroup);
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.addView(mScrollLayout, lParams);

        RelativeLayout streng_rl= findViewById(R.id.streng_rl2);
        streng_rl.setVisibility(View.VISIBLE);

        // Only the small money background is shown on this screen.
        ImageView money_bg= findViewById(R.id.money_bg);
        ImageView money_bg_big= findViewById(R.id.money_bg_big);
        money_bg.setVisibility(View.VISIBLE);
        money_bg_big.setVisibility(View.GONE);

    }

    private void init() {
        // The order matters: addData2ScrollView must fill the pager before initTop counts its
        // children, and OnViewChange needs the label array that initTop builds.
        updateMoney();
        addData2ScrollView();
        initTop();
        // Selects the starting car and draws all of its details.
        OnViewChange(PlayerInfo.CAR_ID);
    }

    /**
     * @ClassName: initTop
     * @Description: 顶上图片
     */
    private void initTop() {
        LinearLayout linearLayout = findViewById(R.id.llayout);
        // One label per pager page. The llayout row must have at least this many ImageView
        // children, or the cast or setEnabled below fails.
        mViewCount = mScrollLayout.getChildCount();
        mImageViews = new ImageView[mViewCount];
        for (int i = 0; i < mViewCount; i++) {
            mImageViews[i] = (ImageView) linearLayout.getChildAt(i);
            mImageViews[i].setEnabled(true);
            mImageViews[i].setOnClickListener(this);
            // The tag is the car index that onClick passes to the pager.
            mImageViews[i].setTag(i);
        }
        // The starting selection comes from PlayerInfo.CAR_ID, so label position and car index
        // coincide here.
        mCurSel = PlayerInfo.CAR_ID;
        mImageViews[mCurSel].setEnabled(false);
        mScrollLayout.SetOnViewChangeListener(this);
    }

    /***
     * @ClassName: updateAttribute
     * @Description: 根据车型更新车的能力属性
     */
    private void updateAttribute() {
        ViewGroup mImg_View1 = findViewById(R.id.select_car_bar1);
        ViewGroup mImg_View2 = findViewById(R.id.select_car_bar2);
        ViewGroup mImg_View3 = findViewById(R.id.select_car_bar3);

        // Animations from the previous draw are stopped before new ones are made; otherwise the
        // old preview cells would keep blinking.
        for (int i = 0; i < list_anim.size(); i++) {
            list_anim.get(i).cancel();
        }
        list_anim.clear();


        // Each bar uses a stat value of PlayerInfo.CAR_ID, and every setBar call also rebuilds the
        // three background rows.
        setBar(mImg_View1, Init.ALL_CAR.get(PlayerInfo.CAR_ID).getMax_speed());
        setBar(mImg_View2, Init.ALL_CAR.get(PlayerInfo.CAR_ID).getAcceleration());
        setBar(mImg_View3, Init.ALL_CAR.get(PlayerInfo.CAR_ID).getControl());

    }

    /**
     * Returns inputCar unchanged; the other two arguments are not read.
     */
    private int exchangeCar(int inputCar,int originalCar,int afterCar){
        return inputCar;
    }


    private void addData2ScrollView() {
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < Init.ALL_CAR.size(); i++) {
            View item = mInflater.inflate(R.layout.select_car_item, null);

            item.findViewById(R.id.select_car_car_img).setBackgroundResource(
                    Init.ALL_CAR.get(exchangeCar(i,1,2)).getImg());

            final int carId = Init.ALL_CAR.get(exchangeCar(i,1,2)).getId();
            // The lock icon shows on pages of cars the player does not own.
            if (Util.hasCar(carId)) {
                item.findViewById(R.id.select_car_car_lock).setVisibility(View.GONE);
            } else {
                item.findViewById(R.id.select_car_car_lock).setVisibility(View.VISIBLE);
            }
            final int index =exchangeCar(i,1,2);
            item.findViewById(R.id.select_car_car_img).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Ownership is checked at click time, so a car bought after its page
                            // was built no longer opens a purchase.
                            if (!Util.hasCar(carId)) {
                                showBuyCarDialog(index);
                            }
                        }
                    });
            mScrollLayout.addView(item);
        }
    }

    /**
     * @ClassName: updateAllCarLockImgState
     * @Description: 根据车型更新所有车的锁图标显示状态
     */
    private void updateAllCarLockImgState() {
        // Hides the lock on the page of every car whose id appears in PlayerInfo.car and never
        // shows a lock again. Every owned entry is compared with every car, so an empty owned list
        // leaves all locks as they are.
        for (int i = 0; i < Init.ALL_CAR.size(); i++) {
            for (int j = 0; j < PlayerInfo.car.size(); j++) {
                final int id = PlayerInfo.car.get(j);
                if (Init.ALL_CAR.get(i).getId() == id) {
                    mScrollLayout.getChildAt(exchangeCar(i,1,2))
                            .findViewById(R.id.select_car_car_lock)
                            .setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * @ClassName: updateMoney
     * @Description: 更新金币数量的显示
     */
    private void updateMoney() {
        ViewGroup layout_money = findViewById(R.id.money);
        ViewGroup layout_money2 = findViewById(R.id.money2);
        // The first money view is hidden and money2 shows the balance.
        layout_money.setVisibility(View.GONE);
        layout_money2.setVisibility(View.VISIBLE);

        // 更新金币数字
        Util.showNum(layout_money2, getApplicationContext(), PlayerInfo.getMoney(), 1);
    }

    /* 开启新车 */
    private void openCar(final int carIndex) {
        // Ownership is updated and Init.save runs at once; only the view refresh is posted.
        PlayerInfo.car.add(carIndex);
        Init.save(this);
        // 将对车的选择和操作 post到主线程
        getWindow().getDecorView().post(new Runnable() {

            @Override
            public void run() {
                // Hides the new car's lock directly, then refreshes every lock and redraws the
                // current car, so its buttons switch to the owned state.
                mScrollLayout.getChildAt(exchangeCar(carIndex,1,2)).findViewById(R.id.select_car_car_lock)
                        .setVisibility(View.GONE);
                updateAllCarLockImgState();
                OnViewChange(exchangeCar(PlayerInfo.CAR_ID,1,2));
            }
        });

        // 汇报玩家的等级信息
        Report.account.setLv(ReportHelper.getPlayerLv());
    }

    /**
     * Pays through the fee service by billing-point name. A failed payment changes nothing; only a
     * successful one unlocks the car.
     */
    private void buyCarWithRmb(final int carIndex) {
        PayResult pr = new PayResult() {

            @Override
            public void paySuccess() {
                openCar(carIndex);
                Toast.makeText(SelectCar.this, "计费成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void payfail() {

            }
        };

        // Only indices 1 to 3 can be sold; 0 and any other index throw.
        switch (carIndex) {
            case 1:
                // 购买车2
                Fee.getSingleton().pay("Car_2", pr);
                break;
            case 2:
                // 购买车3
                Fee.getSingleton().pay("Car_3", pr);

                break;
            case 3:
                // 购买车4
                String name = getCar4Name(0);
                Fee.getSingleton().pay(name, pr);

                break;

            default:
                throw new RuntimeException("购买车的索引错误!");
        }
    }

    /**
     * Returns "Car_4" whatever price is passed.
     */
    private String getCar4Name(int price) {
        return "Car_4";
    }


    //检查玩家是否有车2
    public static boolean checkHasCar2() {
        // Returns true as soon as index 1 is found in PlayerInfo.car; an empty list gives false.
        boolean carflag = false;
        for (int car = 0; car < PlayerInfo.car.size(); car++) {
            if (PlayerInfo.car.get(car) == 1) {
                carflag = true;
                break;
            } else {
                carflag = false;
            }
        }
        return carflag;
    }

    private void hideDiscountInfo() {
        // 隐藏折扣信息
        findViewById(R.id.select_car_zhekou).setVisibility(View.GONE);
        findViewById(R.id.select_car_ts).setVisibility(View.GONE);
    }

    /**
     * @param value 车的属性值
     * @ClassName: setBar
     * @Description: 设置能力属性条的长度
     */
    private void setBar(ViewGroup layout, int value) {

        // layout is the foreground row for one stat. It is emptied first so that repeated calls do
        // not stack cells.
        layout.removeAllViews();
        int streng = 0;
        boolean isStreng = false;

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // A negative right margin makes neighbouring cells overlap; convertdipTopx turns -4 dp
        // into pixels for this screen.
        lp.rightMargin = convertdipTopx(getApplicationContext(), -4);

        LinearLayout ll1 = findViewById(R.id.select_car_bar_bg1);
        LinearLayout ll2 = findViewById(R.id.select_car_bar_bg2);
        LinearLayout ll3 = findViewById(R.id.select_car_bar_bg3);

        // All three background rows are cleared and rebuilt on each call, so after
        // updateAttribute's three calls each row holds exactly ten cells.
        ll1.removeAllViews();
        ll2.removeAllViews();
        ll3.removeAllViews();

        // Upgrade level of the current car: 3 when fully upgraded, otherwise 2 or 1 by the highest
        // step flag set, otherwise 0. The level lengthens the filled part of the bar.
        if (Util.checkStreng(mCarIndex)) {
            streng = 3;
            isStreng = true;
        } else if (Util.checkStrengStep(mCarIndex, "step2")) {
            streng = 2;
        } else if (Util.checkStrengStep(mCarIndex, "step1")) {
            streng = 1;
        }


        for (int i = 0; i < 10; i++) {
            ImageView iv = new ImageView(getApplicationContext());
            iv.setBackgroundResource(R.drawable.custom_progress_bottom);
            ImageView iv2 = new ImageView(getApplicationContext());
            iv2.setBackgroundResource(R.drawable.custom_progress_bottom);
            ImageView iv3 = new ImageView(getApplicationContext());
            iv3.setBackgroundResource(R.drawable.custom_progress_bottom);

            // The last of the ten cells is added without the negative margin, so the row ends
            // flush.
            if (i == 9) {
                ll1.addView(iv);
                ll2.addView(iv2);
                ll3.addView(iv3);

            } else {
                ll1.addView(iv, lp);
                ll2.addView(iv2, lp);
                ll3.addView(iv3, lp);
            }
        }

        // 未拥有或已满级时只显示当前属性，否则额外闪烁显示下一级
        if (!Util.hasCar(PlayerInfo.CAR_ID) || isStreng) {
            // Draws value + streng solid cells: for value 5 and streng 3 that is eight, and a sum
            // of 0 draws none.
            for (int i = 0; i < value + streng; i++) {
                ImageView iv = new ImageView(getApplicationContext());
                iv.setBackgroundResource(R.drawable.custom_progress_top1);
                if (i == value + streng - 1) {
                    layout.addView(iv);
                } else
                    layout.addView(iv, lp);
            }

        } else {
            // Owned and not fully upgraded: the solid cells are followed by one blinking cell for
            // the next level. For value 5 and streng 1 the loop runs seven times, giving six solid
            // cells and a blinking seventh.
            animation = new AlphaAnimation(0, 1);
            animation.setDuration(1000);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(Animation.RESTART);
            for (int i = 0; i < value + streng + 1; i++) {

                ImageView iv = new ImageView(getApplicationContext());
                iv.setBackgroundResource(R.drawable.custom_progress_top1);

                if (i == value + streng) {
                    ImageView ivImageView = new ImageView(
                            getApplicationContext());
                    ivImageView
                            .setBackgroundResource(R.drawable.custom_progress_top2);
                    ivImageView.setAnimation(animation);
                    // Kept so that updateAttribute can cancel it before the next redraw.
                    list_anim.add(animation);
                    layout.addView(ivImageView);
                } else {
                    layout.addView(iv, lp);
                }
            }
        }
    }

    /**
     * Rounds to the nearest pixel, with halves away from zero, by adding ±0.5 before the cast
     * truncates toward zero. With density 1.5, 3 dp gives 4.5 + 0.5 = 5, and -3 dp gives -4.5 -
     * 0.5 = -5.
     */
    public static int convertdipTopx(Context context, int dipvalue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipvalue * scale + (dipvalue >= 0 ? 1 : -1) * 0.5f);
    }

    /**
     * @ClassName: setCurPoint
     * @Description: 设置顶端图片
     */
    private void setCurPoint(int index) {
        // Ignores positions outside the label array and the position already selected.
        if (index < 0 || index > mViewCount - 1 || mCurSel == index)
            return;
        // Moves the disabled state from the old label to the new one.
        mImageViews[mCurSel].setEnabled(true);
        mImageViews[index].setEnabled(false);
        mCurSel = index;
    }

    /* 滑动屏幕的时候车型改变回调 */
    @Override
    public void OnViewChange(int view) {
        // Plays the switch sound on every call, including the first one from init and the refresh
        // after a purchase.
        SoundPlayer.getSingleton().playSound(R.raw.scroller_2d);
        // recordIndex runs first because every later step reads mCarIndex or PlayerInfo.CAR_ID.
        recordIndex(view);
        updateEnchanceState();
        updatePrice(PlayerInfo.CAR_ID);
        updateScrollGuide();
        setCurPoint(view);
        updateAttribute();

        updateCarName();


        updateNextButton();
    }

    /**
     * @ClassName: updateAttributeTS
     * @Description: 当前车为车2时，显示提示信息
     */
    private void updateAttributeTS() {
        View view = findViewById(R.id.select_car_ts);
        if (PlayerInfo.CAR_ID == 1) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * @ClassName: updateNextButton
     * @Description: 更新“下一步”按钮的状态
     */
    private void updateNextButton() {
        View next = findViewById(R.id.next);

        // Owned cars get the next-page image. Other cars get the buy image, and next then tries to
        // buy instead of moving on.
        if (Util.hasCar(PlayerInfo.CAR_ID)) {
            next.setBackgroundResource(R.drawable.selecter_page_next);
        } else {
            next.setBackgroundResource(R.drawable.selecter_buy);
        }
    }

    /**
     * @ClassName: updateCarName
     * @Description: 更新车的名字
     */
    private void updateCarName() {

        // Only car ids 0 to 3 have a name image; any other id throws, so a new car needs a case
        // here.
        switch (PlayerInfo.CAR_ID) {
            case 0:
                findViewById(R.id.select_car_name2).setBackgroundResource(
                        R.drawable.select_car_car1_name);
                break;

            case 1:
                findViewById(R.id.select_car_name2).setBackgroundResource(
                        R.drawable.select_car_car2_name);
                break;

            case 2:
                findViewById(R.id.select_car_name2).setBackgroundResource(
                        R.drawable.select_car_car3_name);
                break;

            case 3:
                findViewById(R.id.select_car_name2).setBackgroundResource(
                        R.drawable.select_car_car4_name);
                break;

            default:
                throw new RuntimeException("车的索引错误！");
        }
    }

    /**
     * @param index
     * @ClassName: recordIndex
     * @Description: 记录当前选择车的index
     */
    private void recordIndex(int index) {
        // Because exchangeCar returns its input, mCarIndex and the static PlayerInfo.CAR_ID both
        // end up equal to the page index.
        mCarIndex = index;
        mCarIndex = exchangeCar(index,1,2);
        PlayerInfo.CAR_ID = mCarIndex;
    }

    /**
     * @ClassName: updateEnchanceState
     * @Description: 根据升级状态更新升级按钮的可见性，状态等
     */
    private void updateEnchanceState() {
        final ImageView streng_button = findViewById(R.id.select_car_streng2);
        final ImageView streng_light = findViewById(R.id.select_streng_light2);
        final TextView textView = findViewById(R.id.streng_price2);
        // Three states. A car that is not owned hides the upgrade button, light and price. A fully
        // upgraded car shows a fixed, unclickable button and stops the light. Otherwise the button
        // is active, the light blinks and the next upgrade price shows.
        if (!Util.hasCar(PlayerInfo.CAR_ID)) {
            streng_button.setVisibility(View.GONE);
            streng_light.setVisibility(View.GONE);

            textView.setVisibility(View.GONE);
        } else if (Util.checkStreng(PlayerInfo.CAR_ID)) {
            streng_button
                    .setBackgroundResource(R.drawable.select_car_strenged);
            streng_button.setClickable(false);
            streng_button.setVisibility(View.VISIBLE);
            streng_light.clearAnimation();
            streng_light.setVisibility(View.GONE);

            textView.setVisibility(View.GONE);
            // Stops the blinking light left by an earlier call on a car that was not yet fully
            // upgraded.
            if (tempani != null) {
                tempani.cancel();

            }
        } else {
            streng_button.setClickable(true);
            // A new animation is made on each call and stored in tempani, which keeps only the
            // latest one.
            Animation anim = new AlphaAnimation(0, 1);
            // 设定渐显渐可动画的周期
            anim.setDuration(1000);
            // 设置循环执行
            anim.setRepeatCount(Animation.INFINITE);
            anim.setRepeatMode(Animation.RESTART);
            tempani = anim;
            streng_button
                    .setBackgroundResource(R.drawable.selecter_car_streng);
            streng_button.setEnabled(true);
            streng_button.setVisibility(View.VISIBLE);
            streng_light.setVisibility(View.VISIBLE);
            streng_light.startAnimation(anim);

            textView.setVisibility(View.VISIBLE);

            updatestrengprice(mCarIndex);

        }
    }


    /**
     * The price depends on the upgrade step that Util.checkStrengStep reports for the car, so it
     * changes after each upgrade.
     */
    private void updatestrengprice(int num) {
        // 更新升级所需的金币数量
        final int price = Init.ALL_CAR.get(num).getStrengPrice(
                Util.checkStrengStep(num));
        TextView textView = findViewById(R.id.streng_price2);
        textView.setText(String.valueOf(price));
        textView.setTextColor(Color.YELLOW);
    }

    /***
     * @ClassName: updateZheKouState
     * @Description: 折扣显示更新
     */
    private void updateZheKouState() {
        View zhekouView = findViewById(R.id.select_car_zhekou);
        // Owned cars hide the discount. Cars 1 to 3 show their own discount image, and car 0 or
        // any other index hides it again, though the glow animation still starts.
        if (Util.hasCar(PlayerInfo.CAR_ID)) {
            zhekouView.setVisibility(View.GONE);
        } else {
            zhekouView.setVisibility(View.VISIBLE);

            switch (mCarIndex) {
                case 1:
                    findViewById(R.id.select_car_zk).setBackgroundResource(
                            R.drawable.select_car_zhekou1);
                    break;
                case 2:
                    findViewById(R.id.select_car_zk).setBackgroundResource(
                            R.drawable.select_car_zhekou2);
                    break;
                case 3:
                    findViewById(R.id.select_car_zk).setBackgroundResource(
                            R.drawable.select_car_zhekou3);

                    break;

                default:
                    zhekouView.setVisibility(View.GONE);
                    break;
            }
            zheKouAnim();
        }
    }

    /**
     * @ClassName: zheKouAnim
     * @Description: 设定扫光效果
     */
    private void zheKouAnim() {
        View light = findViewById(R.id.select_car_zhekou_light);

        // Fades the glow between 30% and full opacity once a second, without end.
        Animation anim = new AlphaAnimation(0.3f, 1.0f);
        // 设定渐显渐可动画的周期
        anim.setDuration(1000);
        // 设置循环执行
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.RESTART);
        light.startAnimation(anim);
    }

    /**
     * @ClassName: updateScrollGuide
     * @Description: 更新车的切换按钮
     */
    private void updateScrollGuide() {
        // 第一辆隐藏左箭头，最后一辆隐藏右箭头
        if (mCarIndex == 0) {
            View leftView = findViewById(R.id.select_car_left);
            // INVISIBLE rather than GONE keeps the arrow's space, so the layout does not shift.
            leftView.setVisibility(View.INVISIBLE);
            View rightView = findViewById(R.id.select_car_right);
            rightView.setVisibility(View.VISIBLE);

        } else if (mCarIndex == Init.ALL_CAR.size() - 1) {
            View leftView = findViewById(R.id.select_car_left);
            leftView.setVisibility(View.VISIBLE);
            View rightView = findViewById(R.id.select_car_right);
            rightView.setVisibility(View.INVISIBLE);
        } else {
            View leftView = findViewById(R.id.select_car_left);
            leftView.setVisibility(View.VISIBLE);
            View rightView = findViewById(R.id.select_car_right);
            rightView.setVisibility(View.VISIBLE);
        }
    }

    /***
     * @param index 车的索引
     * @ClassName: updatePrice
     * @Description: 更新车要显示的价格
     */
    private void updatePrice(int index) {
        // The price is drawn for every car; only its container is hidden for owned cars, and
        // INVISIBLE keeps its space.
        LinearLayout ll = findViewById(R.id.select_car_price);
        final int price = Init.ALL_CAR.get(index).getPrice();
        Util.showNum(ll, getApplicationContext(), price, 2);

        View carprice = findViewById(R.id.select_car_name);
        if (Util.hasCar(PlayerInfo.CAR_ID)) {
            carprice.setVisibility(View.INVISIBLE);
        } else {
            carprice.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @param v
     * @ClassName: onClick
     * @Description: 点击顶端图片的时候回调
     */
    @Override
    public void onClick(View v) {
        // Tags are Integers set in initTop or updateCarLabels; the label is marked before the
        // pager scrolls.
        int pos = (Integer) (v.getTag());
        setCurPoint(pos);
        mScrollLayout.snapToScreen(pos);
    }

    /**
     * @param carIndex
     * @ClassName: getCarName
     * @Description: 根据车的索引返回计费点名称
     */
    private String getCarName(int carIndex) {
        switch (carIndex) {
            case 1:
                // 购买车2
                return "Car_2";
            case 2:
                // 购买车3
                return "Car_3";
            case 3:
                // 购买车4
                return "Car_4";

            // Car 0 has no billing point, so it and any other index throw.
            default:
                throw new RuntimeException("错误的车辆索引：" + carIndex);
        }
    }

    private void buyCarWithGold(final int carIndex) {
        // The price is read for carIndex and passed to the gold payment; hasEnoughGold below
        // always returns true.
        int price = Init.ALL_CAR.get(carIndex).getPrice();
        Fee.getSingleton().payWithGold(getCarName(carIndex), 1, price,
                new PayResultGold() {

                    @Override
                    public void paySuccess() {
                        // openCar saves ownership first. The deduction that follows uses
                        // PlayerInfo.CAR_ID's price and is saved again below.
                        openCar(carIndex);
                        deductCarPrice();
                        updateMoney();
                        Init.save(SelectCar.this);
                        MyDialogSuccessNotice.success_dialog(SelectCar.this);
                    }

                    @Override
                    public boolean hasEnoughGold() {
                        return true;
                    }

                    @Override
                    public void payfail() {

                    }
                });
    }

    private void showBuyCarDialog(final int pos) {
        // Buys at once, with no dialog, when the gold suffices; otherwise only a toast appears.
        if (Util.hasEnoughGoldToBuy(pos)) {
            // The money is deducted before openCar, so Init.save in openCar runs after the balance
            // has changed. The price comes from PlayerInfo.CAR_ID, not from pos; callers pass
            // CAR_ID, except the page-image click, which passes its own page index.
            deductCarPrice();
            openCar(pos);
            Toast.makeText(this, "Purchase success!", Toast.LENGTH_SHORT).show();
            updateMoney();
        } else {
            Toast.makeText(getBaseContext(), "Gold is not enough! ", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Asks whether to go to the store. goToStore has an empty body, so both buttons end by only
     * closing the dialog.
     */
    private void showGoldNotEnoughDialog(String str) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(str);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                goToStore();
            }

        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    private void goToStore() {

    }

    private void deductCarPrice() {
        // Does not check the balance itself; showBuyCarDialog checks with Util.hasEnoughGoldToBuy
        // before calling.
        int price = Init.ALL_CAR.get(PlayerInfo.CAR_ID).getPrice();
        PlayerInfo.setMoney(PlayerInfo.getMoney() - price);
    }

    private void deductStrengPrice() {
        // Takes the step reported for mCarIndex but the car PlayerInfo.CAR_ID; recordIndex keeps
        // the two equal.
        int price = Init.ALL_CAR.get(PlayerInfo.CAR_ID)
                .getStrengPrice(Util.checkStrengStep(mCarIndex));
        PlayerInfo.setMoney(PlayerInfo.getMoney() - price);
    }

    /**
     * @param view
     * @ClassName: back
     * @Description: 点击“返回”按钮监听
     */
    @Override
    public void back(View view) {
        back();
    }

    private void back() {
        // keepMusicPlaying is set before finish, so the following onPause keeps the music running
        // into the main screen.
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
        Init.keepMusicPlaying = true;
        finish();
    }

    /**
     * @param view
     * @ClassName: clickLeft
     * @Description: 切换到上一辆车
     */
    public void clickLeft(View view) {
        // exchangeCar returns its input, so this only decrements. The labels are updated before
        // the pager moves, and mCarIndex changes here ahead of PlayerInfo.CAR_ID.
        if (mCarIndex > 0) {
            mCarIndex = exchangeCar(mCarIndex,1,2);
            mCarIndex--;
            mCarIndex = exchangeCar(mCarIndex,1,2);
            updateCarLabels(mCarIndex);
            mScrollLayout.snapToScreen(mCarIndex);
        }
    }

    /*切换到下一辆车*/
    public void clickRight(View view) {
        // Bounded by the last car index, Init.ALL_CAR.size() - 1.
        if (mCarIndex < Init.ALL_CAR.size() - 1) {
            mCarIndex = exchangeCar(mCarIndex,1,2);
            mCarIndex++;
            mCarIndex = exchangeCar(mCarIndex,1,2);
            updateCarLabels(mCarIndex);
            mScrollLayout.snapToScreen(mCarIndex);
        }
    }

    /**
     * @ClassName: next
     * @Description: 点击进入选路页面
     */
    @Override
    public void next(View view) {

        // Disabled while the method works, to block a repeat tap; it is enabled again at the end
        // whether or not the screen changes.
        view.setEnabled(false);
        boolean isIntent = false;

        // The highest upgrade level of the car is passed to CarData, checked from full down to
        // step 1; a car with no step set passes nothing.
        if (Util.checkStreng(mCarIndex)) {
            CarData.setEnchanced(mCarIndex);

        } else if (Util.checkStrengStep(mCarIndex, "step2")) {
            CarData.setEnchanced2(mCarIndex);

        } else if (Util.checkStrengStep(mCarIndex, "step1")) {
            CarData.setEnchanced1(mCarIndex);

        }


        // Moves on to SelectMap only when mCarIndex is in PlayerInfo.car, setting keepMusicPlaying
        // so the music carries over.
        for (int i = 0; i < PlayerInfo.car.size(); i++) {

            if (PlayerInfo.car.get(i) == mCarIndex) {
                isIntent = true;
                Intent intent = new Intent(getApplicationContext(),
                        SelectMap.class);
                startActivity(intent);
                Init.keepMusicPlaying = true;
                finish();
            }
        }

        // Not owned: the buy path runs instead and the screen stays.
        if (!isIntent) {
            showBuyCarDialog(PlayerInfo.CAR_ID);
            view.setEnabled(true);
        }
        view.setEnabled(true);
    }


    private void enchancesuccess() {
        // Sets the first unset flag among step1, step2 and step3, in that order. With all three
        // set nothing changes, but the save and refresh still run.
        if (!Util.checkStrengStep(mCarIndex, "step1")) {
            PlayerInfo.strengstep.get(mCarIndex).put("step1", true);
        } else if (!Util.checkStrengStep(mCarIndex, "step2")) {
            PlayerInfo.strengstep.get(mCarIndex).put("step2", true);
        } else if (!Util.checkStrengStep(mCarIndex, "step3")) {
            PlayerInfo.strengstep.get(mCarIndex).put("step3", true);
        }
        // Saved before the views refresh, since the refresh reads the new flag.
        Init.save(getApplicationContext());
        updateEnchanceState();

        updateAttribute();
        // 将提示 post到主线程
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(SelectCar.this, "Enchance Success!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /*升级车型*/
    public void streng(View view) {
        // 当用户点击时，需要判断金币是否足够.
        if (Util.hasEnoughGoldToStreng(mCarIndex)) {
            // The price is taken before enchancesuccess sets the next step flag, so the step just
            // bought is the one charged.
            deductStrengPrice();
            updateMoney();
            enchancesuccess();
        } else {
            Toast.makeText(getBaseContext(), "Gold is not enough! ", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onBackPressed() {
        // The back key takes the same path as the back button.
        back();
    }


    /**
     * @ClassName: onPause
     * @Description: 暂停当前播放的音乐
     */
    @Override
    protected void onPause() {
        // Init.keepMusicPlaying is a one-shot flag set just before navigating within the app. When
        // it is set, the music keeps playing through the screen change; it is cleared here either
        // way.
        if (!Init.keepMusicPlaying) {
            AudioPlayer.getSingleton().pause();
        }
        Init.keepMusicPlaying = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the pager's pages and the label array after the base class cleanup.
        super.onDestroy();
        if (mScrollLayout != null) {
            mScrollLayout.removeAllViews();
            mScrollLayout = null;
        }
        mImageViews=null;
    }

    /**
     * @param hasFocus
     * @ClassName: onWindowFocusChanged
     * @Description: 获得焦点时播放背景音乐
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // On regaining focus, the music is started if it is stopped, and the flag is cleared.
        if (hasFocus) {
            if (!AudioPlayer.getSingleton().isPlaying()) {
                AudioPlayer.getSingleton().start();
            }
            Init.keepMusicPlaying = false;
        }

        super.onWindowFocusChanged(hasFocus);
    }

    public void zheKou(View view) {
        // The discount view buys the current car through the same path as next.
        showBuyCarDialog(PlayerInfo.CAR_ID);
    }

    private void updateCarLabels(int carIdx) {
        int carNum = Init.ALL_CAR.size();
        // Returns early for an index out of range or one already selected.
        if (carIdx < 0 || carIdx > carNum - 1 || mCurSel == carIdx)
            return;
        boolean found = false;
        // The first pass disables the label whose tag is carIdx and enables the rest.
        for (int i = 0; i < mImageViews.length; i++) {
            int car_idx_tag = (Integer) (mImageViews[i].getTag());
            if (car_idx_tag == carIdx) {
                mImageViews[i].setEnabled(false);
                found = true;
            } else
                mImageViews[i].setEnabled(true);
        }
        // If no label shows carIdx, the row shifts so that one does. Moving right puts carIdx
        // last, clamped between 0 and carNum minus the label count; moving left puts it first. For
        // example, with 4 cars and 3 labels tagged 0–2, carIdx 3 gives 3 - 3 + 1 = 1, so the
        // labels show cars 1, 2 and 3.
        if (!found) {
            int start_tag_num = (Integer) (mImageViews[0].getTag());
            if (carIdx > start_tag_num) {
                start_tag_num = carIdx - mImageViews.length + 1;
                start_tag_num = Math.min(start_tag_num , carNum-mImageViews.length);
                start_tag_num = Math.max(0, start_tag_num);
            } else {
                start_tag_num = carIdx;
            }

            for (int i = 0; i < mImageViews.length; i++) {
                mImageViews[i]
                        .setBackgroundResource(carIdToLabelResource(start_tag_num
                                + i));
                mImageViews[i].setTag(start_tag_num + i);
                if (carIdx == start_tag_num + i)
                    mImageViews[i].setEnabled(false);
                else
                    mImageViews[i].setEnabled(true);
            }
        }
        // mCurSel holds carIdx here, while setCurPoint treats it as a label position; the two
        // agree while the labels show cars from 0.
        mCurSel = carIdx;


    }

    /**
     * Label images exist only for car indices 0 to 3; a larger index throws
     * ArrayIndexOutOfBoundsException.
     */
    private int carIdToLabelResource(int carIdx) {
        int resource[] = { R.drawable.car1, R.drawable.car2, R.drawable.car3,
                R.drawable.car4 };
        return resource[carIdx];
    }

    @Override
    public void store(View view) {
        Intent intent = new Intent(getApplicationContext(), Store.class);
        // Init.keepMusicPlaying is not set here, so onPause pauses the music while the store is
        // open. onWindowFocusChanged starts it again on return.
        startActivity(intent);
    }
}
