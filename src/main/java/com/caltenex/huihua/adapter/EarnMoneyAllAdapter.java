/*
 * Turns an EarnMoneyAll into an expandable list of earning tasks. initData sorts the download ads
 * into an "open" bucket and a "download" bucket, takes the content ads as they come, and builds a
 * section list in which each non-empty bucket adds a list header followed by a "more" header.
 * getGroupView and getChildView map each section to a view type and reuse a convertView only when
 * its type tag matches. bindView then fills the cached holders using the installed-package list,
 * the download status map and the completed-reward id lists. The setters replace those references
 * and most of them trigger a rebind, but bucket membership only changes when initData runs again.
 */
package com.caltenex.huihua.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltenex.huihua.R;
import com.caltenex.huihua.bll.AdManager;
import com.caltenex.huihua.entity.Ad;
import com.caltenex.huihua.entity.Ca;
import com.caltenex.huihua.entity.Da;
import com.caltenex.huihua.entity.EarnMoneyAll;
import com.caltenex.huihua.entity.Reward;
import com.caltenex.huihua.fragment.EarnMoneyFragment;
import com.caltenex.huihua.utils.DownloadHelper;
import com.caltenex.huihua.utils.LogUtils;
import com.caltenex.huihua.utils.MoneyHelper;
import com.caltenex.huihua.utils.MyImageLoader;
import com.caltenex.providers.DownloadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EarnMoneyAllAdapter extends BaseExpandableListAdapter {

    /**
     * View type codes are stored on each inflated view under R.id.type, and newView and bindView
     * branch on them.
     */
    public final static int TYPE_VIEW_CHILD_DOWNLOAD = 3;
    public final static int TYPE_VIEW_CHILD_NEWS = 4;
    public final static int TYPE_VIEW_GROUP_LIST = 1;
    public final static int TYPE_VIEW_GROUP_MORE = 2;

    //open 开启应用赚钱  下载 下载应用赚钱
    public final static int GROUP_OPEN_LIST = 1;
    /**
     * Section ids sit in mSectionList in pairs, each LIST id followed by its MORE id, and MORE
     * sections never have children.
     */
    public final static int GROUP_OPEN_MORE = 2;
    public final static int GROUP_DOWNLOAD_LIST = 3;
    public final static int GROUP_DOWNLOAD_MORE = 4;
    public final static int GROUP_NEWS_LIST = 5;
    public final static int GROUP_NEWS_MORE = 6;

    /**
     * Holds ordered section ids, and a group position is an index into it; e.g. with open and
     * download tasks but no content ads it is [1, 2, 3, 4].
     */
    private List<Integer> mSectionList = new ArrayList<>();
    /**
     * Checked with contains against a lowercased package name, so entries only match when they are
     * lowercase.
     */
    private List<String> mInstalledApp;
    /**
     * Ad ids whose open reward is treated as done; bindView marks the matching Reward completed
     * and shows a zero price.
     */
    private List<String> mCompleteOpenAppRewardAdList;
    /**
     * Ad ids whose look reward is treated as done, applied to news rows in the same way.
     */
    private List<String> mCompleteLookContentAdRewardAdList;
    /**
     * Maps a Da download url to a DownloadHelper status code; a url missing from the map means the
     * app has not been downloaded.
     */
    private HashMap<String, Integer> mStatusMap;
    /**
     * The three bucket lists are replaced wholesale by initData and read by position in
     * getChildrenCount, getChild and bindView.
     */
    private List<Ad> mOpenEarnMoneyList = new ArrayList<>();
    private List<Ad> mDownloadEarnMoneyList = new ArrayList<>();
    private List<Ad> mContentAdList = new ArrayList<>();
    private EarnMoneyAll mEarnMoneyAll;
    private Context mContext;
    private EarnMoneyFragment.AddNewDownloadCallback mAddNewDownloadCallback;
    private DownloadManager mDownloadManager;

    public EarnMoneyAllAdapter(Context context,EarnMoneyAll data,
                               List<String> installedApp,
                               List<String> completeOpenAppRewardAdList,
                               List<String> completeLookContentAdRewardAdList,
                               HashMap<String, Integer> statusMap,
                               EarnMoneyFragment.AddNewDownloadCallback addNewDownloadCallback) {
        mContext  = context;
        // Backs the pause, resume and restart actions wired onto each row's action button.
        mDownloadManager = new DownloadManager(context.getContentResolver());
        mAddNewDownloadCallback = addNewDownloadCallback;
        mEarnMoneyAll = data;
        mInstalledApp = installedApp;
        mCompleteOpenAppRewardAdList = completeOpenAppRewardAdList;
        mCompleteLookContentAdRewardAdList = completeLookContentAdRewardAdList;
        mStatusMap = statusMap;

        // Runs last, because its filtering reads mInstalledApp and mStatusMap, which must already
        // be assigned.
        initData();
    }

    /**
     * Example: an ad has price 5, a cached Da that is not installed, and a download reward of 3
     * that is not completed. If its url maps to DOWNLOAD_SUCCESS and its open reward is 2, it goes
     * to the open bucket; with any other status it goes to the download bucket.
     */
    public void initData(){
        List<Ad> openTempList = new ArrayList<>();
        List<Ad> downloadTempList = new ArrayList<>();
        List<Ad> contentList = new ArrayList<>();

        //0. 内容点击 如果为空的话，则不显示
        if(mEarnMoneyAll.getContentAds() == null || mEarnMoneyAll.getContentAds().isEmpty()){

        }else{
            // Content ads are taken without filtering; a null or empty list leaves contentList
            // empty and no news section is added.
            contentList = mEarnMoneyAll.getContentAds();
        }

        //1 过滤价格为0的任务
        if(mEarnMoneyAll.getDownloadAds()==null ||
                mEarnMoneyAll.getDownloadAds().size()<=0){
        }else{
            for(Ad ad:mEarnMoneyAll.getDownloadAds()){
                // Ads whose price equals 0L are dropped from both buckets.
                if(ad.getPrice().equals(0L)){
                    continue;
                }
                //2 过滤没有缓存的Da
                Da da = ad.getCacheDa();
                // Ads without a cached Da are logged and skipped, since the package and url come
                // from it.
                if (da==null){
                    LogUtils.e("da is null");
                    continue;
                }

                // Lowercased so it can be matched against mInstalledApp.
                String pack = da.getPack().toLowerCase();
                //3. 过滤已安装的任务
                //4. 过滤已完成或不存在的任务
                Reward downloadReward = AdManager.getInstance().getDownloadReward(ad);
                Reward openReward = AdManager.getInstance().getOpenReward(ad);
                // An installed app, a missing download reward, a zero download price or a
                // completed download reward leaves only the open task; it is kept only when the
                // open reward is positive, otherwise the ad is dropped.
                if(mInstalledApp.contains(pack) || downloadReward == null || downloadReward.getPrice() == 0 || downloadReward.getCompleted()){
                    //可能是没有下载任务的 或已安装 或下载任务已完成
                    if(openReward != null && openReward.getPrice() > 0){
                        openTempList.add(ad);
                    }
                    continue;
                }

                //5 通过状态map过滤任务  显示不一样的字
                String url = da.getUrl();
                // A url missing from the status map means the app was never downloaded, so the ad
                // is offered as a download task.
                if(!mStatusMap.containsKey(url)){
                    downloadTempList.add(ad);
                }else{
                    int status = mStatusMap.get(url);
                    // A finished download moves the ad to the open bucket, or drops it if there is
                    // no positive open reward. Any other status, such as in progress, paused or
                    // failed, keeps it in the download bucket.
                    if(status == DownloadHelper.DOWNLOAD_SUCCESS){
                        if(openReward != null && openReward.getPrice() > 0){
                            openTempList.add(ad);
                        }
                    }else{
                        downloadTempList.add(ad);
                    }

                }
            }

        }

        // Sections are always appended in the order open, download, news, so the on-screen order
        // is fixed no matter how the data is arranged.
        List<Integer> sectionList = new ArrayList<>();
        if(!openTempList.isEmpty()){
            sectionList.add(GROUP_OPEN_LIST);
            sectionList.add(GROUP_OPEN_MORE);

        }

        if(!downloadTempList.isEmpty()){
            sectionList.add(GROUP_DOWNLOAD_LIST);
            sectionList.add(GROUP_DOWNLOAD_MORE);
        }

        if(!contentList.isEmpty()){
            sectionList.add(GROUP_NEWS_LIST);
            sectionList.add(GROUP_NEWS_MORE);
        }
        // The fields are assigned only after every list is built, so the adapter's readers see all
        // four updated together.
        mOpenEarnMoneyList = openTempList;
        mDownloadEarnMoneyList = downloadTempList;
        mContentAdList = contentList;
        mSectionList = sectionList;

    }

    /**
     * Rebinds visible rows with the new statuses; which bucket an ad sits in stays as initData
     * last decided.
     */
    public void setStatusMap(HashMap<String,Integer> statusMap){
        mStatusMap = statusMap;

        notifyDataSetChanged();
    }

    /**
     * Does not refresh the list, so the caller must trigger notifyDataSetChanged for rows to pick
     * up the change.
     */
    public void setStatusMapWithoutNotify(HashMap<String,Integer> statusMap){
        mStatusMap = statusMap;
    }

    public void setInstalledApp(List<String> packList){
        mInstalledApp = packList;
        notifyDataSetChanged();
    }

    public void setInstalledAppWithoutNotify(List<String> packList){
        mInstalledApp = packList;
    }

    public void setCompleteOpenAppRewardAdList(List<String> CompleteOpenAppRewardAdList){
        mCompleteOpenAppRewardAdList = CompleteOpenAppRewardAdList;
        notifyDataSetChanged();
    }

    public void setCompleteOpenAppRewardAdListWithoutNotify(List<String> CompleteOpenAppRewardAdList){
        mCompleteOpenAppRewardAdList = CompleteOpenAppRewardAdList;
        notifyDataSetChanged();
    }

    public void setCompleteLookContentAdRewardAdList(List<String> completeLookContentAdRewardAdList){
        mCompleteLookContentAdRewardAdList = completeLookContentAdRewardAdList;
        notifyDataSetChanged();
    }

    public void setCompleteLookContentAdRewardAdListWithoutNotify(List<String> completeLookContentAdRewardAdList){
        mCompleteLookContentAdRewardAdList = completeLookContentAdRewardAdList;
        notifyDataSetChanged();
    }

    /**
     * Replaces both inputs and refreshes once, instead of calling the two setters and refreshing
     * twice.
     */
    public void setStatusMapAndInstalledApp(HashMap<String,Integer> statusMap, List<String> packList){
        mStatusMap = statusMap;
        mInstalledApp = packList;
        notifyDataSetChanged();
    }

    public void setStatusMapAndInstalledAppWithoutNotify(HashMap<String,Integer> statusMap, List<String> packList){
        mStatusMap = statusMap;
        mInstalledApp = packList;
    }

    @Override
    public int getGroupCount() {
        // Equals twice the number of non-empty buckets, e.g. 6 when open, download and content
        // tasks all exist.
        return mSectionList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int size = 0;
        // An out-of-range groupPosition throws here, from List.get.
        int section = mSectionList.get(groupPosition);

        switch (section){

            case GROUP_OPEN_LIST:
                size = mOpenEarnMoneyList.size();
                break;
            case GROUP_OPEN_MORE:
                size = 0;
                break;
            case GROUP_DOWNLOAD_LIST:
                size = mDownloadEarnMoneyList.size();
                break;
            case GROUP_DOWNLOAD_MORE:
                size = 0;
                break;

            case GROUP_NEWS_LIST:
                size = mContentAdList.size();
                break;
            case GROUP_NEWS_MORE:
                size = 0;
                break;

        }
        return size;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the boxed section id, not a data object.
        return mSectionList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        Object object = null;

        int section = mSectionList.get(groupPosition);
        switch (section){
            case GROUP_OPEN_LIST:
                object = mOpenEarnMoneyList.get(childPosition);
                break;
            case GROUP_OPEN_MORE:
                object = null;
                break;
            case GROUP_DOWNLOAD_LIST:
                object = mDownloadEarnMoneyList.get(childPosition);
                break;
            case GROUP_DOWNLOAD_MORE:
                object = null;
                break;
            case GROUP_NEWS_LIST:
                object = mContentAdList.get(childPosition);
                break;
            case GROUP_NEWS_MORE:
                object = null;
                break;
            default:
                object = null;
                break;
        }

       return object;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group and child ids are their positions, so an id changes whenever initData reorders or
        // filters the buckets.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Requires the parent to be an ExpandableListView; expanding on every bind keeps all
        // sections permanently open.
        ExpandableListView eLV = (ExpandableListView) parent;
        eLV.expandGroup(groupPosition);

        View view;
        int section = mSectionList.get(groupPosition);
        int type = getGroupViewType(section);

        // The R.id.type tag set in newView decides reuse; a recycled view of another layout would
        // lack the matching holder, so a new one is inflated instead.
        if(convertView == null || (int)convertView.getTag(R.id.type) != type){
            view = newView(type);
        }else{
            view = convertView;
        }
        // A childPosition of -1 marks a group bind, and the group branches of bindView ignore it.
        bindView(view,groupPosition,-1);

        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view;
        int section = mSectionList.get(groupPosition);
        int type = getChildViewType(section);

        if(convertView == null || (int)convertView.getTag(R.id.type) != type){
            view = newView(type);
        }else{
            view = convertView;
        }
        bindView(view,groupPosition,childPosition);

        return view;
    }

    /**
     * List sections get the titled header and every other section gets the "more" header.
     */
    private int getGroupViewType(int section){
        int type = TYPE_VIEW_GROUP_MORE;

        switch (section){
            case GROUP_OPEN_LIST:
            case GROUP_NEWS_LIST:
            case GROUP_DOWNLOAD_LIST:
                type = TYPE_VIEW_GROUP_LIST;
                break;
            case GROUP_OPEN_MORE:
            case GROUP_DOWNLOAD_MORE:
            case GROUP_NEWS_MORE:
            default:
                type = TYPE_VIEW_GROUP_MORE;
                break;
        }

        return type;
    }

    /**
     * Returns 0 for MORE sections. getChildView never asks for those, because their child count is
     * zero; otherwise newView's else branch would inflate a news row.
     */
    private int getChildViewType(int section){
        int type = 0;
        switch (section){
            case GROUP_OPEN_LIST:
            case GROUP_DOWNLOAD_LIST:
                type = TYPE_VIEW_CHILD_DOWNLOAD;
                break;
            case GROUP_NEWS_LIST:
                type = TYPE_VIEW_CHILD_NEWS;
                break;
        }
        return type;
    }

    /**
     * Inflates with a null root, then attaches the holder under R.id.holder and the type under
     * R.id.type for bindView and the reuse check.
     */
    private View newView(int type){
        View view;
        if(type == TYPE_VIEW_GROUP_LIST){
            view = LayoutInflater.from(mContext).inflate(R.layout.adapter_view_earn_money_group, null);
            view.setTag(R.id.holder,new ViewHolderGroupList(view));
        }else if(type == TYPE_VIEW_GROUP_MORE){
            view = LayoutInflater.from(mContext).inflate(R.layout.adapter_view_get_more, null);
            view.setTag(R.id.holder,new ViewHolderGroupGetMore());
        }else if(type == TYPE_VIEW_CHILD_DOWNLOAD){
            view = LayoutInflater.from(mContext).inflate(R.layout.app_details_item_view, null);
            view.setTag(R.id.holder,new ViewHolderChildAppTask(view));
        }else{
            view = LayoutInflater.from(mContext).inflate(R.layout.adapter_view_news_task, null);
            view.setTag(R.id.holder,new ViewHolderChildNewsTask(view));
        }

        view.setTag(R.id.type,type);
        return view;
    }

    /**
     * Branches on the view's own type tag, so it depends on newView having set that tag.
     */
    private void bindView(View view, int groupPosition, int childPosition){
        int type = (int)view.getTag(R.id.type);

        if(type == TYPE_VIEW_GROUP_LIST){
            int section = mSectionList.get(groupPosition);

            ViewHolderGroupList viewHolderGroupList = (ViewHolderGroupList)view.getTag(R.id.holder);
            // Picks the header text by section; any section other than download or open gets the
            // news text.
            if(section == GROUP_DOWNLOAD_LIST){
                viewHolderGroupList.keyTv.setText(R.string.download_app_make_money);
            }else if(section == GROUP_OPEN_LIST){
                viewHolderGroupList.keyTv.setText(R.string.open_earn);
            }else{
                viewHolderGroupList.keyTv.setText(R.string.news_make_money);
            }
        }else if(type == TYPE_VIEW_GROUP_MORE){
        }else if(type == TYPE_VIEW_CHILD_DOWNLOAD){
            ViewHolderChildAppTask viewHolderChildTask = (ViewHolderChildAppTask)view.getTag(R.id.holder);
            // For open and download sections getChild always yields an Ad, so the cast holds.
            Ad ad = (Ad)getChild(groupPosition,childPosition);
            Da da = ad.getDa();

            //1.textview
            viewHolderChildTask.titleTv.setText(da.getName());
            viewHolderChildTask.descTv.setText(da.getSubtitle());
            Reward reward = null;
            int section = mSectionList.get(groupPosition);
            // The reward shown depends on the section: download rows show the download reward and
            // open rows show the open reward.
            if(section == GROUP_DOWNLOAD_LIST){
                reward = AdManager.getInstance().getDownloadReward(ad);
            }else if(section == GROUP_OPEN_LIST){
                reward = AdManager.getInstance().getOpenReward(ad);
                //开启任务自动点击完成判断
                if(reward!=null && !reward.getCompleted() && mCompleteOpenAppRewardAdList.contains(ad.getId())){
                    reward.setCompleted(true);
                }
            }

            String priceString = "";
            // Price rule: no reward shows the ad price, a completed reward shows 0, and otherwise
            // the reward price is shown; e.g. a pending reward of 300 formats 300, and 0 once it
            // is completed.
            if(reward == null){
                priceString = MoneyHelper.getMoneyStringWithSignAndNotTrimZero(ad.getPrice());
            }else{
                if(reward.getCompleted()){
                    priceString = MoneyHelper.getMoneyStringWithSignAndNotTrimZero(0L);
                }else{
                    priceString = MoneyHelper.getMoneyStringWithSignAndNotTrimZero(reward.getPrice());
                }

            }


            viewHolderChildTask.priceTv.setText(priceString);

                //3.Da的icon显示
            MyImageLoader.loadDaIcon(da.getIconUrl(), viewHolderChildTask.iconTv);

            String url = da.getUrl();
            String pack = da.getPack();

            // 7: 已安装  2: 未下载  其余取下载状态
            int state;
            // Installed status wins over the status map; a url missing from the map means the
            // download is ready to start, and otherwise the stored status is used.
            if(mInstalledApp.contains(pack.toLowerCase())){
                state = DownloadHelper.DOWNLOAD_INSTALLED;
            }else if(!mStatusMap.containsKey(url)){
                state = DownloadHelper.DOWNLOAD_READY;
            }else{
                state = mStatusMap.get(url);
            }

            // Appearance and listener are set on every bind because views are recycled and may
            // still carry another ad's state.
            DownloadHelper.setActionButtonAppearance(mContext, viewHolderChildTask.actionBt,
                    state, ad.getId(), url,pack, DownloadHelper.APPEARANCE_TYPE_SMALL);
            // Adding a download goes only to the fragment callback; restart goes to both the
            // manager and the callback; pause and resume go only to the manager.
            DownloadHelper.setActionButtonClickListener(mContext, viewHolderChildTask.actionBt, new DownloadHelper.DownloadActionButtonCallback() {
                @Override
                public void addNewDownload(String url) {
                    mAddNewDownloadCallback.addNewDownload(url);
                }

                @Override
                public void restartDownload(long downloadID) {
                    mDownloadManager.restartDownload(downloadID);
                    mAddNewDownloadCallback.restartDownload(downloadID);
                }

                @Override
                public void resumeDownload(long downloadID) {
                    mDownloadManager.resumeDownload(downloadID);
                }

                @Override
                public void pauseDownload(long downloadID) {
                    mDownloadManager.pauseDownload(downloadID);
                }
            }, DownloadHelper.APPEARANCE_TYPE_SMALL);


        }else if(type == TYPE_VIEW_CHILD_NEWS){
            // Reads mContentAdList directly, since news rows are only produced for GROUP_NEWS_LIST
            // children.
            Ad ad = mContentAdList.get(childPosition);
            // The name and icon come from the cached Ca, so an ad without one cannot be shown
            // here.
            Ca ca = ad.getCacheCa();

            Reward reward = null;
            int section = mSectionList.get(groupPosition);
            // Always true in practice, because getChildViewType gives the news type only to
            // GROUP_NEWS_LIST.
            if(section == GROUP_NEWS_LIST){
                reward = AdManager.getInstance().getLookReward(ad);
                if(reward!=null && !reward.getCompleted() && mCompleteLookContentAdRewardAdList.contains(ad.getId())){
                    //点击阅读完成
                    reward.setCompleted(true);
                }
            }

            String priceString = "";
            // Unlike app rows, a missing reward shows 0 instead of the ad price.
            if(reward == null){
                priceString = MoneyHelper.getMoneyStringWithSignAndNotTrimZero(0L);
            }else{
                if(reward.getCompleted()){
                    priceString = MoneyHelper.getMoneyStringWithSignAndNotTrimZero(0L);
                }else{
                    priceString = MoneyHelper.getMoneyStringWithSignAndNotTrimZero(reward.getPrice());
                }

            }

            ViewHolderChildNewsTask viewHolderChildNewsTask = (ViewHolderChildNewsTask)view.getTag(R.id.holder);
            viewHolderChildNewsTask.subtitleTv.setText(ca.getName());
            viewHolderChildNewsTask.priceTv.setText(priceString);
            MyImageLoader.loadCaIcon(ca.getIconUrl(), viewHolderChildNewsTask.iconTv);
        }
    }

    /**
     * Once the button's status tag is DOWNLOAD_INSTALLED, later statuses are ignored; a missing
     * status tag would fail on unboxing. Any status not listed gets the pause label.
     */
    private void setActionBtTag(Button button, int status){
        if(((int)button.getTag(R.id.status)) == DownloadHelper.DOWNLOAD_INSTALLED){
            return;
        }

        button.setTag(R.id.status,status);
        if(status == DownloadHelper.DOWNLOAD_READY){
            button.setText(R.string.common_download);
        }else if(status == DownloadHelper.DOWNLOAD_SUCCESS){
            button.setText(R.string.common_install);
        }else if(status == DownloadHelper.DOWNLOAD_FAIL){
            button.setText(R.string.common_restart_download);
        }else if(status == DownloadHelper.DOWNLOAD_PAUSED){
            button.setText(R.string.common_continue);
        }else{
            button.setText(R.string.common_pause);
        }
    }

    /**
     * Caches the row's child views so rebinding skips findViewById; descTv is looked up by
     * R.id.subtitleTv.
     */
    private class ViewHolderChildAppTask {

        ImageView iconTv;
        TextView titleTv;
        TextView descTv;
        TextView priceTv;
        Button actionBt;

        public ViewHolderChildAppTask(View view){
            this.iconTv = (ImageView)view.findViewById(R.id.iconTv);
            this.titleTv = (TextView)view.findViewById(R.id.titleTv);
            this.descTv = (TextView)view.findViewById(R.id.subtitleTv);
            this.priceTv = (TextView)view.findViewById(R.id.priceTv);
            this.actionBt = (Button)view.findViewById(R.id.actionBt);
        }
    }

    /**
     * Holds the news row views; subtitleTv is looked up by R.id.descTv.
     */
    private class ViewHolderChildNewsTask {

        ImageView iconTv;
        TextView subtitleTv;
        TextView priceTv;

        public ViewHolderChildNewsTask(View view){
            this.iconTv = (ImageView)view.findViewById(R.id.iconTv);
            this.subtitleTv = (TextView)view.findViewById(R.id.descTv);
            this.priceTv = (TextView)view.findViewById(R.id.priceTv);
        }
    }

    private class ViewHolderGroupList {
        TextView keyTv;

        public ViewHolderGroupList(View view ){
            this.keyTv = (TextView)view.findViewById(R.id.keyTv);
        }
    }

    /**
     * Nothing needs binding on the "more" header, so its holder is empty and exists only to fill
     * the R.id.holder tag.
     */
    private class ViewHolderGroupGetMore {
        public ViewHolderGroupGetMore(){};
    }
}
