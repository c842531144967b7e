/*
 * Shows a letter-indexed list of countries with their dialing codes and hands the chosen code back
 * to the caller. initView attaches the adapter to the IndexableLayout and loads the full list from
 * a JSON asset picked by the app language. It also builds a short list of pinned entries shown
 * under a "☆" header. Tapping any row puts the bare code, such as "86", in the "phone" extra, sets
 * result code 100 and finishes. mData and mDataCommon are filled in initView and not changed
 * afterwards.
 */
package com.valnevel.mlily3.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.DividerItemDecoration;
import android.text.TextUtils;
import android.view.View;

import com.github.promeg.pinyinhelper.Pinyin;
import com.github.promeg.tinypinyin.lexicons.android.cncity.CnCityDict;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnevel.mlily3.R;
import com.valnevel.mlily3.service.entity.MinePhoneAttrEntity;
import com.valnevel.mlily3.ui.adapter.MinePhoneAttrAdapter;
import com.valnevel.mlily3.ui.base.BaseActivity;
import com.valnevel.mlily3.util.KLog;
import com.valnevel.mlily3.util.MUtil;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.indexablerv.IndexableLayout;
import me.yokeyword.indexablerv.IndexableAdapter;
import me.yokeyword.indexablerv.SimpleHeaderAdapter;

public class MinePhoneAttrActivity extends BaseActivity {
    private List<MinePhoneAttrEntity.CountryBean> mData = new ArrayList<>();
    private List<MinePhoneAttrEntity.CountryBean> mDataCommon = new ArrayList<>();
    private IndexableLayout indexableLayout;
    private MinePhoneAttrAdapter adapter;

    /**
     * Builds the pinned entries, China with code 86 and then the United States with code 1, named
     * in the app language. Returns null when the language is empty and an empty list for any
     * language other than zh, en or de.
     */
    private List<MinePhoneAttrEntity.CountryBean> initCommonData() {
        List<MinePhoneAttrEntity.CountryBean> list = new ArrayList<>();
        String language = MUtil.getAppLanguage(this, false);
        if (TextUtils.isEmpty(language)) {
            return null;
        }
        // entityC is declared before the switch and reused by each case; only one case runs, so it
        // is added at most once, while the US entry gets a new object in each case.
        MinePhoneAttrEntity.CountryBean entityC = new MinePhoneAttrEntity.CountryBean();
        switch (language) {
            case "zh":
                entityC.setPhoneCode("86");
                entityC.setCountryCode("CN");
                entityC.setCountryName("中国");
                list.add(entityC);

                MinePhoneAttrEntity.CountryBean entityU = new MinePhoneAttrEntity.CountryBean();
                entityU.setPhoneCode("1");
                entityU.setCountryCode("US");
                entityU.setCountryName("美国");
                list.add(entityU);
                break;
            case "en":
                entityC.setPhoneCode("86");
                entityC.setCountryCode("CN");
                entityC.setCountryName("China");
                list.add(entityC);

                MinePhoneAttrEntity.CountryBean entityU1 = new MinePhoneAttrEntity.CountryBean();
                entityU1.setPhoneCode("1");
                entityU1.setCountryCode("US");
                entityU1.setCountryName("United States");
                list.add(entityU1);
                break;
            case "de":
                entityC.setPhoneCode("86");
                entityC.setCountryCode("CN");
                entityC.setCountryName("China");
                list.add(entityC);

                MinePhoneAttrEntity.CountryBean entityU2 = new MinePhoneAttrEntity.CountryBean();
                entityU2.setPhoneCode("1");
                entityU2.setCountryCode("US");
                entityU2.setCountryName("Vereinigte Staaten");
                list.add(entityU2);
                break;
            default:
                break;
        }
        return list;
    }

    /**
     * Loads the full country list from an asset chosen by the app language. Returns null for an
     * empty language and an empty list for any language other than zh or en, which includes de.
     */
    private List<MinePhoneAttrEntity.CountryBean> initData() {
        List<MinePhoneAttrEntity.CountryBean> list = new ArrayList<>();
        String language = MUtil.getAppLanguage(context, false);
        if (TextUtils.isEmpty(language)) {
            return null;
        }
        Gson gson = new Gson();
        switch (language) {
            case "zh":
                // The Chinese file is an array of groups, each holding its own country array, so
                // the groups are flattened into one list in file order.
                TypeToken typeToken = new TypeToken<ArrayList<MinePhoneAttrEntity>>() {
                };
                List<MinePhoneAttrEntity> entity = gson.fromJson(MUtil.getJson(context, "chineseCountryJson.txt")
                        , typeToken.getType());
                for (MinePhoneAttrEntity attrEntity : entity) {
                    list.addAll(attrEntity.getCountry());
                }
                break;
            case "en":
                // The English file is already a flat array of country entries, so it is parsed
                // straight into CountryBean objects under a different type token than the Chinese
                // case.
                TypeToken typeToken1 = new TypeToken<ArrayList<MinePhoneAttrEntity.CountryBean>>() {
                };

                List<MinePhoneAttrEntity.CountryBean> entity1 = gson.fromJson(MUtil.getJson(context, "englishCountryJson.txt")
                        , typeToken1.getType());
                for (MinePhoneAttrEntity.CountryBean countryBean : entity1) {
                    list.add(countryBean);
                }
                break;
            default:
                break;
        }
        KLog.d("=========" + list);
        return list;
    }

    @Override
    protected Drawable getImageDrawable() {
        return getResources().getDrawable(R.drawable.ic_activity_back_normal);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_phone_attr;
    }

    @Override
    protected String getTitleName() {
        return getString(R.string.service_country);
    }

    @Override
    public int getTextColor() {
        return getResources().getColor(R.color.color_0c);
    }

    @Override
    protected void initActivity() {

    }

    @Override
    public void initView() {
        indexableLayout = findViewById(R.id.indexableLayout);
        indexableLayout.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration recyclerViewDivider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        recyclerViewDivider.setDrawable(getResources().getDrawable(R.drawable.inset_recyclerview_divider));
        indexableLayout.getRecyclerView().addItemDecoration(recyclerViewDivider);

        // Configures the shared Pinyin converter with the Chinese city dictionary before the
        // adapter receives data, so Chinese country names convert to pinyin for sorting and index
        // letters.
        Pinyin.init(Pinyin.newConfig().with(CnCityDict.getInstance(this)));

        indexableLayout.setCompareMode(0);
        adapter = new MinePhoneAttrAdapter(this);
        indexableLayout.setAdapter(adapter);

        // The pinned list must be loaded before the header adapter below is built, since it is
        // passed to that adapter's constructor.
        mData = initData();
        mDataCommon = initCommonData();
        adapter.setDatas(mData);
        indexableLayout.setOverlayStyle_Center();

        // The code goes back without a leading plus; PhoneRegisterActivity reacts to result code
        // 100 and prepends "+" itself, so a tap on the US row yields "+1" there.
        adapter.setOnItemContentClickListener(new IndexableAdapter.OnItemContentClickListener<MinePhoneAttrEntity.CountryBean>() {
            @Override
            public void onItemClick(View v, int originalPosition, int currentPosition, MinePhoneAttrEntity.CountryBean entity) {
                Intent intent = new Intent();
                intent.putExtra("phone", entity.getPhoneCode());
                setResult(100, intent);
                finish();
            }
        });

        // The header reuses the main adapter to render its rows, shows "☆" as its index-bar letter
        // and the resource string as its title, and lists the pinned entries above the
        // alphabetical ones.
        SimpleHeaderAdapter commonHeader = new SimpleHeaderAdapter<>(adapter
                , "☆", getString(R.string.service_offen), mDataCommon);
        indexableLayout.addHeaderAdapter(commonHeader);
    }

    private void switchPhoneAttr(String phone, String area) {
        finish();
    }
}
