/*
 * Runs an in-game payment screen that swaps one window among three layouts, each inflated on first
 * use: a pay-type page with coin and membership panels, a goods list, and a card recharge form.
 * onCreate reads the player's extras, fills in-memory tables of membership tiers and month
 * options, and guesses the carrier from the subscriber id. It then shows the pay-type page and
 * starts a goods-list download if ShopState has none yet. Clicks registered on this activity
 * arrive in one onClick that dispatches by view id; goods rows call back through
 * onPayItemSelected, which hands off to PayManager in SDK mode or to payment tasks that share
 * payHandler. A purchase made in the external hall app comes back through onActivityResult under
 * request code 1000, and finishWithResult closes the screen with the outcome.
 */
package com.evrevan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appcheck.HallInstallChecker;
import com.lifecycle.core.ContextReleaser;
import com.mozit.gamedotalol.dl.R;
import com.sdk.PayManager;
import com.evrevan.recharge.RechargeController;
import com.evrevan.goods.GoodsPayTask;
import com.evrevan.operator.OperatorPayTask;
import com.evrevan.sms.OrderPayment;
import com.zs108.GameCommon.GameCommon;
import com.zs108.Interface.GameAPIConst;
import com.zs108.util.Logger;

import loader.GoodsListLoader;

import java.util.HashMap;
import java.util.List;

public class PayHallActivity extends Activity implements View.OnClickListener,PayTypeListener
{
        /**
         * Static handle on the running screen: set in onCreate and set back to null in onDestroy.
         */
        public static PayHallActivity currentInstance;
        private ImageButton hallPayButton;
        private ImageButton alipayButton;
        private ImageButton operatorPayButton;
        private ImageButton cardPayButton;
        
        private ImageButton backButton;
        private ImageButton buyMemberButton;
        private ImageButton closeButton;
        private ImageButton cardPayBackButton;
        private ListView goodsListView;
        
        /**
         * Built once in onCreate with this activity, then passed to every payment task started
         * here (operator, goods, order, membership and card recharge).
         */
        private Handler payHandler;
        
        /**
         * Replaced on every goods-list load; the list view keeps whichever adapter was set last.
         */
        private ShopListAdapter goodsAdapter;
        
        private int operatorType = 0;       //获取运营商类型：0，未成功获取，1，移动，2，联通，3，电信
        private RelativeLayout payTypeLayout;
        private RelativeLayout goodsListLayout;
        private RelativeLayout cardPayLayout;
        private RelativeLayout buyMemberTab;
        private RelativeLayout buyCoinTab;
        private LinearLayout memberCenterLayout;
        private LinearLayout coinCenterLayout;
        
        /**
         * Membership grade from the "grade" extra. 0 means no membership, and 1 to 6 line up with
         * memberNames indexes 0 to 5, both in the title text and in the rule that disables the buy
         * button.
         */
        private int grade;
        /**
         * serverId and nodeId only leave this class as strings in the SDK-mode PayManager.pay
         * call.
         */
        private int serverId;
        private int nodeId;
        private String userName;
        /**
         * Character name, passed to PayManager.pay in SDK mode.
         */
        private String roleName;
        private RadioGroup monthGroup;
        private Button buyButton;
        private EditText cardNumEdit;
        private EditText cardPwdEdit;
        private LinearLayout noGoodsLayout;
        private RelativeLayout buyLayout;
        private TextView goodsListTitle;
        private TextView noGoodsTip;
        private TextView descText1;
        private TextView descText2;
        private TextView descText3;
        private TextView moneyText;
        private TextView gradeText;
        /**
         * Created on the first operator-pay click and kept, so later clicks call start again on
         * the same task object.
         */
        private OperatorPayTask operatorPayTask;
        HallInstallChecker hallInstallChecker;
        /**
         * Six tier icons, in the same order as the memberInfoMap keys and memberNames; a click on
         * icon i selects tier i.
         */
        private ImageView[] memberViews = new ImageView[6];
        /**
         * Key is the tier index 0 to 5. The value is a four-string array: three description lines,
         * then the monthly price as decimal text, which is parsed to an int when a membership is
         * priced.
         */
        private HashMap memberInfoMap = new HashMap();
        /**
         * Key is the position of a radio button in monthGroup; the value is the number of months
         * that button buys.
         */
        private SparseArray monthMap = new SparseArray();
        /**
         * Display names of the six tiers, indexed like memberInfoMap.
         */
        private String[] memberNames = new String[6];
        /**
         * Zero-based tier shown in the membership panel. initButtons starts it at 2, member-icon
         * clicks change it, and the confirm dialog sends selectedMember + 1 to MemberPayment.
         */
        private int selectedMember = 0;
      /**
         * 恢复的时候
         * 
         */
        @Override
        protected void onResume()
        {
        	// PayManager gets this activity on every resume, before the framework's own handling.
        	PayManager.getInstance().resume(this);
			super.onResume();
        }
        /**
         * 暂停的时候
         * 
         */
        @Override
        protected void onPause() {
        	// Pause is forwarded to PayManager before the framework call.
        	PayManager.getInstance().pause();
        	super.onPause();
        }
        /**
         * 销毁的时候
         * 
         */
        @Override
        protected void onDestroy() 
        {
            // Any exception from the release call is only logged, so teardown never throws out of
            // onDestroy.
            try
            {
                super.onDestroy();
                ContextReleaser.getInstance().release(GameCommon.getContext());
                currentInstance = null;
            }catch(Exception e)
            {
                Logger.log("Exception in onDestroy err:" + e.toString());
            }
        }
        /**
         * 创建的时候
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) 
        {
            try
            {
                Logger.log("pay1");
                // The no-title feature must be requested before any setContentView call, and the
                // first such call happens later, in loadPayTypeView.
                super.onCreate(savedInstanceState);
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
                Logger.log("pay2");
                // Set before any view is built, so code reaching the static handle during setup
                // already finds this instance.
                currentInstance = this;
                Intent intent = getIntent();
                // Each extra is read only when present. A missing one leaves the field default:
                // null for the names, 0 for grade and the ids. Grade 0 is therefore shown as no
                // membership.
                if(intent.hasExtra("uname"))
                {
                    userName = intent.getStringExtra("uname");
                }
                Logger.log("pay3");
                if(intent.hasExtra("grade"))
                {
                    // getIntExtra falls back to -1 only when the key exists but holds no int
                    // value.
                    grade = intent.getIntExtra("grade",-1);
                }
                Logger.log("pay4");
                if (intent.hasExtra("sid")) {
					serverId = intent.getIntExtra("sid", 0);
				}
                Logger.log("pay5");
				if (intent.hasExtra("nid")) {
					nodeId = intent.getIntExtra("nid", 0);
				}
                Logger.log("pay6");
				if (intent.hasExtra("rname")) {
					roleName = intent.getStringExtra("rname");
				}
                Logger.log("pay7");
                Logger.log("server grade = " + grade);
                try
                {
                    // The handler gets its own try, so a failure here is logged and the rest of
                    // setup still runs.
                    payHandler = new PayResultHandler(this);
                }catch(Exception e)
                {
                    Logger.log("Exception in initHandler err:" + e.toString());
                }
                Logger.log("pay8");
                try
                {
                    // Builds the tier table. For example, key 2 holds three description lines and
                    // the price "20", which is shown as "20元/月" and multiplied by the chosen
                    // months at purchase.
                    String[] sArray = new String[4];
                    sArray[0] = "1.立即赠送:100000金币";
                    sArray[1] = "2.白色vip标志,炫彩会员昵称";
                    sArray[2] = "3.未赢牌有10%几率开奖(香烟)";
                    sArray[3] = "5";
                    memberInfoMap.put(Integer.valueOf(0), sArray);
                    sArray = new String[4];
                    sArray[0] = "1.立即赠送:200000金币";
                    sArray[1] = "2.金色vip标志,炫彩会员昵称";
                    sArray[2] = "3.未赢牌有15%几率开奖(香烟)";
                    sArray[3] = "10";
                    memberInfoMap.put(Integer.valueOf(1), sArray);
                    sArray = new String[4];
                    sArray[0] = "1.立即赠送:400000金币";
                    sArray[1] = "2.白银vip标志,炫彩会员昵称";
                    sArray[2] = "3.未赢牌有20%几率开奖(香烟)";
                    sArray[3] = "20";
                    memberInfoMap.put(Integer.valueOf(2), sArray);
                    sArray = new String[4];
                    sArray[0] = "1.立即赠送:1000000金币";
                    sArray[1] = "2.黄金vip标志,炫彩会员昵称";
                    sArray[2] = "3.未赢牌有30%几率开奖(香烟)";
                    sArray[3] = "50";
                    memberInfoMap.put(Integer.valueOf(3), sArray);
                    sArray = new String[4];
                    sArray[0] = "1.立即赠送:2000000金币";
                    sArray[1] = "2.蓝钻vip标志,炫彩会员昵称";
                    sArray[2] = "3.未赢牌有40%几率开奖(香烟)";
                    sArray[3] = "100";
                    memberInfoMap.put(Integer.valueOf(4), sArray);
                    sArray = new String[4];
                    sArray[0] = "1.立即赠送:10000000金币";
                    sArray[1] = "2.紫钻vip标志,炫彩会员昵称";
                    sArray[2] = "3.未赢牌有50%几率开奖(香烟)";
                    sArray[3] = "500";
                    memberInfoMap.put(Integer.valueOf(5), sArray);
                }catch(Exception e)
                {
                    Logger.log("Exception in initMemberDetail  err:" + e.toString());
                }
                Logger.log("pay9");
                try
                {
                    // Radio positions 0, 1, 2 and 3 buy 1, 2, 3 and 6 months.
                    monthMap.put(0, 1);
                    monthMap.put(1,2);
                    monthMap.put(2, 3);
                    monthMap.put(3,6);
                }catch(Exception e)
                {
                    Logger.log("Exception in initMonthList err:" + e.toString());
                }
                Logger.log("pay10");
                try
                {
                    // Six names, so tiers 0 to 5 each have one and grade n (1 to 6) shows
                    // memberNames[n - 1].
                    memberNames[0] = "初级会员";
                    memberNames[1] = "高级会员";
                    memberNames[2] = "白银会员";
                    memberNames[3] = "黄金会员";
                    memberNames[4] = "铂金会员";
                    memberNames[5] = "钻石会员";
                }catch(Exception e)
                {
                    Logger.log("Exception in initMemberName err:" + e.toString());
                }
                Logger.log("pay11");
                // Stays 0 unless a subscriber id is read and matches one of the prefixes below.
                int oType = 0;
                //开始检测运营商
                TelephonyManager iPhoneManager = (TelephonyManager) getSystemService(
                        Context.TELEPHONY_SERVICE);
                if(iPhoneManager != null)
                {
                    String IMSI = null;
                    try
                    {
                        // Reading the subscriber id needs phone-state permission; without it a
                        // SecurityException leaves IMSI null and the type stays 0.
                        IMSI = iPhoneManager.getSubscriberId();
                    }catch(SecurityException e)
                    {
                        //无权读取时按未获取运营商处理
                        Logger.log("Exception in getSubscriberId err:" + e.toString());
                    }
                    if(IMSI != null)
                    {
                        // Three prefixes give type 1, one gives type 2 and one gives type 3, using
                        // the numbering on the operatorType field; any other id gives 0.
                        if(IMSI.startsWith("46000")||IMSI.startsWith("46002")||IMSI.startsWith("46007"))
                        {
                            //移动客户
                            oType = 1;
                        }else if(IMSI.startsWith("46001"))
                        {
                            oType = 2;
                        }else if(IMSI.startsWith("46003"))
                        {
                            oType = 3;
                        }else 
                        {
                            oType = 0;
                        }
                    }
                }
                operatorType = oType;
                Logger.log("pay12");
                // After this step operatorType holds only 0, 2 or 3.
                if(1 == operatorType)
                {
                    operatorType = 0;//关闭 移动服务
                }
                Logger.log("pay12");
                // The pay-type page is shown before the goods download starts, so the window has
                // content while the list is fetched.
                loadPayTypeView();
                Logger.log("pay13");
				// The download starts only while ShopState.goodsList is null, so it happens once
				// for as long as that static list stays filled.
				if (ShopState.goodsList == null) {
                    Log.d("devuser","开始获取商品列表");
					try {
                        Logger.log("pay15");
						GoodsListLoader loader = new GoodsListLoader(this);
                        Logger.log("pay16");
						// Only slot 0 gets a URL: the SDK shop address when SDKTYPE is 1, the
						// normal shop address when it is 0. Any other SDKTYPE leaves the slot
						// null.
						String url[] = new String[2];
						// 请求网络xml
                        Logger.log("pay17");
						if (GameAPIConst.SDKTYPE == 1) {
							url[0] = GameAPIConst.SDKSHOPURL;
						} else  if (GameAPIConst.SDKTYPE == 0) {
							url[0] = GameAPIConst.SHOPURL;
						}
                        Logger.log("pay18");
                        Log.d("devuser","获取商品列表 url ="+url[0]);
						loader.load(url);
                        Logger.log("pay19");
					} catch (Exception e) {
						Logger.log("Exception in payHall getGoodsList e:"+ e.toString());
					}
				}
                Logger.log("pay14");
            }catch(Exception e)
            {
                Logger.log("Exception in PayHallActivity oncreate e:" + e.toString());
            }
        }
        /**
         * Shows the pay-type page. It builds the page on the first call and only reattaches it
         * afterwards. In SDK mode it may go straight on to the goods list.
         */
        private void loadPayTypeView()
        {
            try
            {
                // Only the first call inflates and wires views. Later calls reattach the cached
                // layout, so the chosen radio, the selected tier and the active tab survive a
                // return to this page.
                if(payTypeLayout == null)
                {
                    LayoutInflater factory = getLayoutInflater();
                    payTypeLayout = (RelativeLayout)
                            factory.inflate(R.layout.paytype,null);
                    // setContentView comes before the findViewById calls because findViewById
                    // searches the current content view.
                    setContentView(payTypeLayout);
                    try
                    {
                        descText1 = (TextView)findViewById(R.id.testDesc1);
                        descText2 = (TextView)findViewById(R.id.testDesc2);
                        descText3 = (TextView)findViewById(R.id.testDesc3);
                        moneyText = (TextView)findViewById(R.id.moneyShow);
                        gradeText = (TextView)findViewById(R.id.textGrade);
                        // Grade 0 shows the default label. Otherwise the grade is one-based: grade
                        // 3 reads memberNames[2].
                        if(grade == 0)
                        {
                            gradeText.setText("您当前是  " + "芸芸众生");
                        }else 
                        {
                            gradeText.setText("您当前是  " + memberNames[grade - 1]);
                        }
                    }catch(Exception e)
                    {
                        Logger.log("Exception in initTextView err:" + e.toString());
                    }
                    // Must run after the description and money views are found, because
                    // initButtons writes the default tier's text into them.
                    initButtons();
                    try
                    {
                        // Both tab headers start hidden. The coin panel is visible and the coin
                        // tab is drawn selected, so the page opens on coins.
                        buyCoinTab = (RelativeLayout)findViewById( R.id.layout_buyCoin );
                        buyCoinTab.setVisibility( View.GONE );

                        buyMemberTab = (RelativeLayout)findViewById( R.id.layout_buyMember );
                        buyMemberTab.setVisibility(View.GONE);

                        buyCoinTab.setBackgroundResource( R.drawable.select_down );
                        buyMemberTab.setBackgroundResource( R.drawable.select_normal );

                        buyCoinTab.setOnClickListener( this );
                        buyMemberTab.setOnClickListener( this );

                        coinCenterLayout = (LinearLayout)findViewById( R.id.linear_coin_center );
                        memberCenterLayout = (LinearLayout)findViewById( R.id.linear_member_center );

                        // Exactly one of the two center panels is visible at a time; the tab
                        // clicks in onClick keep it that way.
                        coinCenterLayout.setVisibility( View.VISIBLE );
                        memberCenterLayout.setVisibility( View.GONE );
                    }catch(Exception e)
                    {
                        Logger.log("Exception in initLayouts err:" + e.toString());
                    }
                    try
                    {
                        // Checking the first radio (one month) means getIndexOfCheckedRadio
                        // normally finds a match when a membership is bought.
                        monthGroup = (RadioGroup)findViewById(R.id.monthGroup);
                        RadioButton tempButton = (RadioButton)monthGroup.getChildAt(0);
                        tempButton.setChecked(true);
                    }catch(Exception e)
                    {
                        Logger.log("Exception in initOthers err:" + e.toString());
                    }
                }else 
                {
                    setContentView(payTypeLayout);
                }
			// This runs on every call, not only the first. In SDK mode with a non-empty itemList,
			// the pay-type page is replaced right away by the goods list.
			if (GameAPIConst.SDKTYPE == 1) {
				if (ShopState.itemList != null&& ShopState.itemList.size() > 0) {
					// 直接调用购买列表
					loadGoodsListView(GameAPIConst.SDKPAYGOODSTYPE);
				}
			}
            }catch(Exception e)
            {
                Logger.log("Exception in loadPayTypeView err:" + e.toString());
            }
        }
        /**
         * Finds the position of the child whose id equals the given id. The loop runs to the end
         * without a match, and an exception gives 0, which monthMap maps to one month.
         */
        private int getIndexOfCheckedRadio(int id)
        {
            int index = 0;
            try
            {
                // 未找到时返回子项个数
                for(index = 0; index < monthGroup.getChildCount();index++)
                {
                    // RadioGroup.getCheckedRadioButtonId returns -1 when nothing is checked, which
                    // matches no child.
                    if(id == monthGroup.getChildAt(index).getId())
                    {
                        break;
                    }
                }
            }catch(Exception e)
            {
                index = 0;
                Logger.log("Exception in getIndexOfCheckedRadio err:" + e.toString());
            }
            return index;
        }
        /**
         * Shows the goods list for a payment type. It picks the ShopState list and the adapter
         * type from SDKTYPE, the requested type and operatorType, then shows either the list or
         * the empty tip.
         */
        private void loadGoodsListView(int type)
        {
            try
            { 	Logger.log("load pay 1");
                // The old adapter is dropped here; a new one is made below only if there are goods
                // to show.
                if(goodsAdapter != null)
                {
                    goodsAdapter = null;
                }
                Logger.log("load pay 2");
                // The list layout is inflated and its views found once; later calls just reattach
                // it.
                if(goodsListLayout == null)
                {
                    LayoutInflater factory = getLayoutInflater();
                    goodsListLayout = (RelativeLayout)
                            factory.inflate(R.layout.goodlist,null);
                    setContentView(goodsListLayout);
                    goodsListView = (ListView)findViewById(R.id.goodList);
                    closeButton = (ImageButton)findViewById(R.id.close);
                    closeButton.setOnClickListener(this);
                    goodsListTitle = (TextView)findViewById(R.id.goodList_title);
                    noGoodsTip = (TextView)findViewById(R.id.noGoods_Tip);
                }else 
                {
                    setContentView(goodsListLayout);
                }
                Logger.log("load pay 3");
               
                    // In SDK mode the tip is hidden first. The visibility step below shows it
                    // again if the list turns out empty.
                    if(GameAPIConst.SDKTYPE == 1)
                    {
                    	//SDK商城则不需要
                    	noGoodsTip.setVisibility( View.GONE );
                    }
                Logger.log("load pay 4");
                // infoList stays null for an unmatched type, which leads to the empty-list branch
                // below.
                List infoList = null;
                // The value passed to ShopListAdapter: SDKPAYGOODSTYPE in SDK mode, 1 to 3 for the
                // carrier lists, 4 for itemList, 5 for cardList, and 0 when no list was chosen.
                int goodsType = 0;
               if (GameAPIConst.SDKTYPE == 1) {
                	if(GameAPIConst.SDKPAYGOODSTYPE == type){
						infoList = ShopState.itemList;

			       	    goodsListTitle.setText("商品列表");
						goodsType = GameAPIConst.SDKPAYGOODSTYPE;
					} else {
						goodsType = 0;
					}
				
            	} else {
            		// Type 1 picks a carrier-specific list by operatorType. With operatorType 0,
            		// nothing is chosen and the empty tip is shown.
            		if(1 == type)   //运营商
                    {
                        if(1 == operatorType)//移动
                        {
                            infoList = ShopState.mobileSmsList;

                            goodsListTitle.setText("移动短信充值");
                            goodsType = 1;
                        }else if(2 == operatorType) //联通
                        {
                            infoList = ShopState.unicomSmsList;

                            goodsListTitle.setText("联通短信充值");
                            goodsType = 2;
                        }else if(3 == operatorType) //电信
                        {
                            infoList = ShopState.telecomSmsList;

                            goodsListTitle.setText("电信短信充值");
                            goodsType = 3;
                        }else 
                        {
                            goodsType = 0;
                        }
                    }else if(2 == type) //支付宝
                    {
                        // In non-SDK mode, type 2 reads the same ShopState.itemList that SDK mode
                        // uses, but tags it with adapter type 4.
                        infoList = ShopState.itemList;

                        goodsListTitle.setText("支付宝充值");
                        goodsType = 4;
                    }else if(3 == type) //神州行
                    {
                        infoList = ShopState.cardList;

                        goodsListTitle.setText("神州行充值");
                        goodsType = 5;
                    }else 
                    {
                        goodsType = 0;
                    }
            	}
                Logger.log("load pay 5");
                // For example, type 3 with four cards gives goodsType 5 and a four-row list. A
                // null or empty list hides the list view and shows the tip instead.
                if( infoList!= null&&infoList.size() > 0)
                {
                    noGoodsTip.setVisibility(View.GONE);
                    goodsListView.setVisibility( View.VISIBLE );
                    goodsAdapter = new ShopListAdapter(PayHallActivity.this,
                            infoList,goodsType);
                    // Rows report taps to this activity through onPayItemSelected.
                    goodsAdapter.setCallback(this);
                    goodsListView.setAdapter(goodsAdapter);
                }else 
                {
                    // The hidden list keeps its old adapter from an earlier load.
                    goodsListView.setVisibility( View.GONE );
                    noGoodsTip.setVisibility( View.VISIBLE );
                }
                Logger.log("load pay 6");
				
            }catch(Exception e)
            {
                Logger.log("Exception in PayHallActivity loadGoodsListView err:" + e.toString());
            }
        }
         /**
             * 用xml定义的布局初始化按钮
             */
            private void initButtons()
            {
                // Finds and wires the pay-type page's buttons and tier icons, and shows tier 2 as
                // the default selection. Any missing view ends the method through the catch below.
                try
                {
                    hallPayButton = (ImageButton)findViewById(R.id.pay1);
                    hallPayButton.setOnClickListener(PayHallActivity.this);
                    // hallPayButton is hidden whether or not a carrier was found, because the next
                    // statement hides it as well.
                    if(operatorType == 0)
                    {
                        //如果判断不出运营商，别显示运营商充值了
                        hallPayButton.setVisibility(View.GONE);
                    }
                    //游戏外充值隐藏
                    hallPayButton.setVisibility(View.GONE);
                    alipayButton = (ImageButton)findViewById(R.id.pay2);
                    alipayButton.setOnClickListener(PayHallActivity.this);
                    // The pay2 button is hidden in SDK mode, where purchases go through PayManager
                    // instead.
                    if(GameAPIConst.SDKTYPE == 1)
                    {
                    	alipayButton.setVisibility(View.GONE);	
                    }
                    
                    // pay3 and pay4 get click listeners but start hidden.
                    operatorPayButton = (ImageButton)findViewById(R.id.pay3);
                    operatorPayButton.setOnClickListener(PayHallActivity.this);
                    operatorPayButton.setVisibility(View.GONE);
                    cardPayButton = (ImageButton)findViewById(R.id.pay4);
                    cardPayButton.setOnClickListener(PayHallActivity.this);
                    cardPayButton.setVisibility(View.GONE);
                    backButton = (ImageButton)findViewById(R.id.back);
                    backButton.setOnClickListener(PayHallActivity.this);
                    buyMemberButton = (ImageButton)findViewById(R.id.imgBuyMember);
                    buyMemberButton.setOnClickListener(PayHallActivity.this);
                    //默认选中第三档会员
                    if(grade > 3)
                    {
                        buyMemberButton.setBackgroundResource(R.drawable.open_member_press);
                        buyMemberButton.setClickable(false);
                    }
                    // Tier 2 is highlighted and its text shown before icons 4 to 6 are found. The
                    // listener loop at the end needs all six icons to be non-null.
                    memberViews[0] = (ImageView)findViewById(R.id.member1);
                    memberViews[1] = (ImageView)findViewById(R.id.member2);
                    memberViews[2] = (ImageView)findViewById(R.id.member3);
                    memberViews[2].setBackgroundResource(R.drawable.member_select);
                    // innerString[3] is the monthly price text; for tier 2 the money line reads
                    // "20元/月".
                    String[] innerString = (String[])memberInfoMap.get(Integer.valueOf(2));
                    selectedMember = 2;
                    descText1.setText(innerString[0]);
                    descText2.setText(innerString[1]);
                    descText3.setText(innerString[2]);
                    moneyText.setText( innerString[3] + "元/月");
                    memberViews[2].setBackgroundResource( R.drawable.member_select );
                    memberViews[3] = (ImageView)findViewById(R.id.member4);
                    memberViews[4] = (ImageView)findViewById(R.id.member5);
                    memberViews[5] = (ImageView)findViewById(R.id.member6);
                    // Every tier icon routes to onClick, which recognises them in its final
                    // branch.
                    for(int i = 0;i < memberViews.length;i++)
                    {
                        memberViews[i].setOnClickListener(PayHallActivity.this);
                    }
                }catch(Exception e)
                {
                    Logger.log("Exception in initButtons err:" + e.toString());
                }
            }
        
        @Override
        public void onClick(View v)
        {
            try
            {
                // Each branch checks its view for null first, because views from a layout that has
                // not been inflated yet are still null.
                int viewId = v.getId();
                if(hallPayButton != null&&viewId == hallPayButton.getId())
                {
                    Logger.log("短信充值");
                    // Operator type 2 buys through the external hall app if it is installed, and
                    // otherwise offers to download it. Other operator types open goods list type
                    // 1.
                    if(2 == operatorType)
                    {
                        //联通渠道，先启动大厅
                        if(null == hallInstallChecker)
                        {
                            hallInstallChecker = new HallInstallChecker(this);
                        }
                        // The checker is created on first use and reused.
                        if(hallInstallChecker.isInstalled("com.laizi.hall"))
                        {
                            startHallForBuy(userName);
                        }else 
                        {
                            try
                            {
                                // Cancel does nothing; install opens the download URL. Either way
                                // the screen stays on the pay-type page.
                                new AlertDialog.Builder(this)
                                .setTitle("安装大厅提示")
                                .setMessage("您还未安装赖子大厅手机版,本次安装不用耗费流量,是否安装？")
                                .setNegativeButton("取消", new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int which) {
                                        //不下载大厅
                                    }
                                }
                                )
                                .setPositiveButton("安装", new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // 弹出下载大厅
                                        try
                                        {
                                            // An ACTION_VIEW intent with the URL lets the system
                                            // pick an app to open it.
                                            Intent intent = new Intent();
                                            intent.setAction(Intent.ACTION_VIEW);
                                            //下载大厅的URL
                                            intent.setData(Uri.parse(GameAPIConst.URL_HALLDOWNLOAD));
                                            startActivity(intent);
                                        }catch(Exception e)
                                        {
                                            Logger.log("Exception in onClick setHalllistener err:" + e.toString());
                                        }
                                    }
                                }
                                )
                                .show();
                            }catch(Exception e)
                            {
                                Logger.log("Exception in createDialogHall err:" + e.toString());
                            }
                        }
                        
                    }else 
                    {
                        //移动和电信渠道直接购买列表
                        loadGoodsListView(1);
                    }
                }else if(alipayButton != null&&viewId == alipayButton.getId())
                {
                    //支付宝充值
                    Logger.log("支付宝充值");
                    loadGoodsListView(2);
                }else if(operatorPayButton != null&&viewId == operatorPayButton.getId())
                {
                    // The task is kept in a field, so every later click restarts the same
                    // instance.
                    if(null == operatorPayTask)
                    {
                        operatorPayTask = new OperatorPayTask(this,userName,payHandler);
                    }
                    // Only start is called here; any result goes to the shared payHandler given at
                    // construction.
                    operatorPayTask.start();
                }else if(cardPayButton != null&&viewId == cardPayButton.getId())
                {
                    //神州行充值卡充值
                    Logger.log("神州行充值卡充值");
                    try
                    {
                        // The card form is inflated once. On later visits the reattach branch
                        // clears the card number and password fields first.
                        if(cardPayLayout == null)
                        {
                            LayoutInflater factory = getLayoutInflater();
                            cardPayLayout = (RelativeLayout)
                                    factory.inflate(R.layout.cardpay,null);
                            setContentView(cardPayLayout);
                            try
                            {
                                noGoodsLayout = (LinearLayout)findViewById(R.id.linear_noGood);
                                buyLayout = (RelativeLayout)findViewById(R.id.linear_buy);
                                buyButton = (Button)findViewById(R.id.buy);
                                buyButton.setOnClickListener(this);
                                cardPayBackButton = (ImageButton)findViewById(R.id.cardpay_back);
                                cardPayBackButton.setOnClickListener(this);
                                cardNumEdit = (EditText)findViewById(R.id.cardnum);
                                cardPwdEdit = (EditText)findViewById(R.id.cardpwd);
                            }catch(Exception e)
                            {
                                Logger.log("Exception in initCardPayComponments err:" + e.toString());
                            }
                            
                        }else 
                        {
                            //上次充值状态丢弃
                            cardNumEdit.setText("");
                            cardPwdEdit.setText("");
                            setContentView(cardPayLayout);
                        }
                        // The buy form shows only when ShopState.cardList has entries; otherwise
                        // the no-goods panel shows.
                        List infoList = ShopState.cardList;
                        if( infoList!= null&&infoList.size() > 0)
                        {
                            noGoodsLayout.setVisibility( View.GONE );
                            buyLayout.setVisibility(View.VISIBLE);
                        }else 
                        {
                            noGoodsLayout.setVisibility( View.VISIBLE );
                            buyLayout.setVisibility(View.GONE);
                        }
                    }catch(Exception e)
                    {
                        Logger.log("Exception in loadCardPayView err:" + e.toString());
                    }
                  
                }else if(backButton != null&&viewId == backButton.getId())
                {
                    // Back closes the screen without calling setResult.
                    finish();
                }else if(closeButton != null&&viewId == closeButton.getId())
                {
                    // In SDK mode the goods list can be the first page shown, so close ends the
                    // activity. In normal mode it goes back to the pay-type page.
                    if(GameAPIConst.SDKTYPE == 1)
                    {
                    	finish();
                    }else if(GameAPIConst.SDKTYPE == 0)
            		{
                    	loadPayTypeView();
            		}
                }else if( buyCoinTab != null && viewId == buyCoinTab.getId() )
				{
					// The switch happens only when the coin panel is hidden. Clicking the active
					// tab again changes nothing.
					if( coinCenterLayout.getVisibility() != View.VISIBLE )
					{
						coinCenterLayout.setVisibility( View.VISIBLE );
						memberCenterLayout.setVisibility( View.GONE );

						buyCoinTab.setBackgroundResource( R.drawable.select_down );
						buyMemberTab.setBackgroundResource( R.drawable.select_normal );
					}
				}else if( buyMemberTab != null && viewId == buyMemberTab.getId() )
				{
					// Mirrors the coin-tab branch: the membership panel shows and its tab is drawn
					// with select_down.
					if( memberCenterLayout.getVisibility() != View.VISIBLE )
					{
						memberCenterLayout.setVisibility( View.VISIBLE );
						coinCenterLayout.setVisibility( View.GONE );

						buyCoinTab.setBackgroundResource( R.drawable.select_normal );
						buyMemberTab.setBackgroundResource( R.drawable.select_down );

					}

				}else if( buyMemberButton != null && viewId == buyMemberButton.getId() )
				{
                    String monthString;
                    String memberName;
                    // Turns the checked radio into a position, then into a month count, through
                    // monthMap.
                    int index = getIndexOfCheckedRadio(monthGroup.getCheckedRadioButtonId());
                    // monthMap holds Integer values, so the cast and intValue give the month
                    // count.
                    int monthInt = ((Integer)monthMap.get(index)).intValue();
                    monthString = String.valueOf(monthMap.get(index));
                    memberName = memberNames[selectedMember];
                    // Price is the tier's monthly price times months. For example, tier 2 ("20")
                    // with the radio at position 3 (6 months) gives 20 × 6 = 120.
                    int price = Integer.valueOf(((String[])memberInfoMap.get(Integer.valueOf(selectedMember)))[3]) * monthInt;
                    Logger.log("开通会员月份为:" + monthString + " 选中的会员为:" + memberName + "总花费:" + price);
                    // The dialog text recomputes the same month, name and price values from the
                    // same state.
                    String monthMessage = String.valueOf(monthMap.get(index));
                    String memberMessage = memberNames[selectedMember];
                    int priceMessage = Integer.valueOf(((String[])memberInfoMap.get(Integer.valueOf(selectedMember)))[3]) * ((Integer)monthMap.get(index)).intValue();
                    // The dialog shows months, tier name and total price; nothing is paid until
                    // the user confirms.
                    String message = "您确定要购买" + monthMessage + "个月的【" + memberMessage + "】总共花费￥" + priceMessage + "元";
                    try
                    {
                        new AlertDialog.Builder(this)
                        .setTitle("会员购买提示")
                        .setMessage(message)
                        .setNegativeButton("取消", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which) {
                                
                            }
                        }
                        )
                        .setPositiveButton("确认", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which) {
                                // The radio and selectedMember are read again when confirm is
                                // pressed, so the state at that moment is what gets bought.
                                int monthIndex = getIndexOfCheckedRadio(monthGroup.getCheckedRadioButtonId());
                                // MemberPayment gets the months as text, the tier name and the
                                // one-based tier number. Tier index 2 is sent as "3".
                                new MemberPayment(PayHallActivity.this,userName,payHandler,String.valueOf(monthMap.get(monthIndex)),memberNames[selectedMember],String.valueOf(selectedMember + 1)).start();
                            }
                        }
                        )
                        .show();
                    }catch(Exception e)
                    {
                        Logger.log("Exception in createDialog err:" + e.toString());
                    }
				}else if(cardPayBackButton != null&&viewId == cardPayBackButton.getId())
                {
                    // Calls setContentView directly rather than loadPayTypeView, so the SDK-mode
                    // jump to the goods list does not run here.
                    setContentView(payTypeLayout);
                }else if(buyButton != null&&viewId == buyButton.getId())
                {
                    String cardNum = cardNumEdit.getText().toString();
                    String cardPwd = cardPwdEdit.getText().toString();
                    // 1 means both fields hold non-blank text; any other value shows the
                    // empty-input toast instead of submitting.
                    int checkStatus = checkCardInput(cardNum,cardPwd);
                    if(1 == checkStatus)
                    {
                        new RechargeController(this,userName,payHandler,cardNum,cardPwd).submitRecharge();
                    }else 
                    {
                        Toast.makeText(this,
                                "卡号或者密码不能为空", 
                                Toast.LENGTH_SHORT).show();
                    }
                }else 
                {
                    // The first pass only checks whether the id belongs to one of the six tier
                    // icons; clicks matching nothing else end here doing nothing.
                    boolean isTab = false;
                    for(int i = 0; i < memberViews.length;i++)
                    {
                        if(viewId == memberViews[i].getId())
                        {
                            isTab = true;
                            break;
                        }
                    }
                    if(isTab)
                    {
                        Logger.log("click member!");
                    	// The second pass updates all six icons: the clicked one gets
                    	// member_select and every other one member_normal. The panel text switches
                    	// to the clicked tier.
                    	for(int i = 0; i < memberViews.length;i++)
                    	{
	                        if(viewId == memberViews[i].getId())
	                        {
	                            String[] innerString = (String[])memberInfoMap.get(Integer.valueOf(i));
	                            selectedMember = i;
	                            descText1.setText(innerString[0]);
	                            descText2.setText(innerString[1]);
	                            descText3.setText(innerString[2]);
	                            moneyText.setText( innerString[3] + "元/月");
	                            Logger.log("i = " + i + " grade = " + grade);
	                            memberViews[i].setBackgroundResource( R.drawable.member_select );
	                            // The buy button is disabled when the player's grade is above the
	                            // tier shown. For example, grade 4 disables tiers 0 to 2 (grades 1
	                            // to 3) and enables tiers 3 to 5.
	                            if(grade > selectedMember + 1)
	                            {
	                                buyMemberButton.setBackgroundResource(R.drawable.open_member_press);
	                                buyMemberButton.setClickable(false);
	                            }else 
	                            {
	                                buyMemberButton.setBackgroundResource(R.drawable.open_member);
	                                buyMemberButton.setClickable(true);
	                            }
	                        }else
	                        {
	                        	memberViews[i].setBackgroundResource( R.drawable.member_normal );
	                        }
                    	} 
                    }
                }
            }catch(Exception e)
            {
                Logger.log("Exception in onClick err:" + e.toString());
            }
        }
        
        private void startHallForBuy( String userName )
        {
            try
            {
                // Same package name that onClick checks with isInstalled before calling this
                // method.
                String packageName = "com.laizi.hall";
                PackageManager packageManager = getPackageManager();
                // PackageManager.getLaunchIntentForPackage returns null when the package has no
                // launch activity; the setFlags call would then throw, and the catch logs it.
                Intent intent = packageManager.getLaunchIntentForPackage( packageName );
                intent.setFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP );
                
                intent.putExtra("uname",userName);
                // Request code 1000 is what onActivityResult checks for.
                startActivityForResult(intent, 1000);
            }catch(Exception e)
            {
                Logger.log("Exception in startHallForBuy err:" + e.toString());
            }
            
        }
        
        /**
         * Returns 1 when both card number and password contain something other than whitespace,
         * and 0 otherwise.
         */
        private static int checkCardInput(String cardNum,String cardPwd)
        {
            int checkStatus = 0;
            try
            { 
                // Null input returns 0 at once, before trim is called.
                if(cardNum == null || cardPwd == null)
                {
                    return checkStatus;
                }
                // trim means input made only of spaces still counts as empty.
                if(cardNum.trim().length() > 0 && cardPwd.trim().length() > 0)
                {
                    checkStatus = 1;
                }
            }catch(Exception e)
            {
                checkStatus = 0;
                Logger.log("Exception in checkCardInput err:" + e.toString());
            }
            
            return checkStatus;
        }
		@Override
		public void onPayItemSelected(int index, int type) {
			// index is the tapped row's position in the list that was shown. type decides which
			// payment route is used.
			Logger.log("paytype = " + type);
			try{
				if(GameAPIConst.SDKTYPE == 1)
				{
				    if(type == GameAPIConst.SDKPAYGOODSTYPE)
				    {
				    	// itemId is stored as text and parsed here. A non-numeric id throws, the
				    	// catch logs it, and no payment starts.
				    	int itemId = Integer.parseInt(((ShopItem) ShopState.itemList
								.get(index)).itemId);
						// Price and name come from the same itemList entry as the id.
						short price = ((ShopItem) ShopState.itemList.get(index)).prize;
						String itemName = ((ShopItem) ShopState.itemList.get(index)).itemName;
		            	PayManager pay = PayManager.getInstance();
		            	pay.pay(this , itemId , price ,roleName,
		    					String.valueOf(GameAPIConst.GAME_ID), String.valueOf(GameAPIConst.ACTIVITY_ID), GameAPIConst.SDKIMPID,
		    					String.valueOf(serverId),String.valueOf(nodeId),itemName );
				    }
				}else
				{
					// Only types 1 and 3 start a payment in non-SDK mode; any other type does
					// nothing.
					switch (type) {
					case 1:// 运营商支付
						new GoodsPayTask(this, index, userName, payHandler).start();
						break;

					case 3:// 点卡支付
						new OrderPayment(this, userName, payHandler, index).submitOrder();
						break;
					}

				}
			}catch (Exception e) {
				Logger.log("Exception in doButtonEvent err:" + e.toString());
			}
		}
		
		/**
		 * Public wrapper that shows the pay-type page, with the same SDK-mode jump as
		 * loadPayTypeView.
		 */
		public final void showPayTypeView()
		{
		    loadPayTypeView();
		}
		
		/**
		 * Public wrapper around loadGoodsListView, using the same type numbers.
		 */
		public final void showGoodsList(int type)
		{
		    loadGoodsListView(type); 
		}
		
		/**
		 * Closes the screen and reports the outcome to whoever started it for a result.
		 */
		public final void finishWithResult(boolean success)
		   {
	           Intent intent = new Intent();
	           // Success is encoded as 0 and failure as 1, the same encoding onActivityResult
	           // reads from the hall app.
	           intent.putExtra("result", success ? 0: 1);
	           // 1000 is used here as the result code, the same number used as the request code
	           // for the hall app.
	           setResult(1000, intent);
	           finish();
		   }
		
		//大厅购买完成后的返回结果
	     @Override
	     protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        try
	        {
	    	super.onActivityResult(requestCode, resultCode, data);
	           // Only results from startHallForBuy that carry data are handled. A result without
	           // data leaves the screen as it is.
	           if(requestCode == 1000 && data != null)
	           {
	           	// A missing "result" extra defaults to 1, so it counts as a failure.
	           	int result = data.getIntExtra("result", 1);
	           	
	           	// Success closes this screen with a success result; a failure keeps it open.
	           	if(result == 0)
	           	{
	           		finishWithResult(true);
	           	}else
	           	{
	           		// The failure toast puts the hall app's error text in front of a fixed suffix.
	           		String errorstr = data.getStringExtra("errorstr");

	           		Toast.makeText(this, 
	           				errorstr + ",购买失败", 
	           				Toast.LENGTH_LONG).show();
	           	}
	           	
	           }
	        }catch(Exception e)
	        {
	            Logger.log("Exception in onActivityResult err: " + e.toString());
	        }
		}

}
