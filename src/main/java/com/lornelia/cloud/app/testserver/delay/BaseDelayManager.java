/*
 * Turns server delay data into ranked node lists. onDelayData flattens the servers' nodes into
 * idcList and hands them to DelayTestRunner. As each node reports, its delay and jitter are
 * written back into the server data and LOADING is sent with growing progress. After the last node
 * the data is merged with the cached copy and saved. processData then picks thresholds, and
 * filterAndRank or rankAll builds and caches one UseableIdc per server and ends in SUCCESS.
 * notifyState is the single point that sets state and calls the listener.
 */
package com.lornelia.cloud.app.testserver.delay;

import android.text.TextUtils;

import com.lornelia.cloud.app.testserver.bean.TestServerDelayData;
import com.lornelia.cloud.app.testserver.bean.TestServerInfoNew;
import com.lornelia.cloud.app.testserver.bean.UseableIdc;
import com.lornelia.cloud.util.CacheHelper;
import com.sunmoon.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaseDelayManager {
    /**
     * The step per node is this value divided by the node count in integer math, and the last node
     * jumps straight to this value.
     */
    private final int MAX_PROGRESS = 100;
    private static final String TAG = "BY000";

    public static final int STATE_IDLE = 1;
    public static final int STATE_LOADING = 2;
    public static final int STATE_SUCCESS = 3;
    public static final int STATE_FAILED = 4;

    protected int progress = 0;
    protected int state = STATE_IDLE;

    protected DelayTestRunner tester;
    
    /**
     * Holds the very node objects of the server data, so a measurement the runner writes on a node
     * also shows up in that data. mergeIdcLists rebuilds it on each run.
     */
    private List<TestServerInfoNew.IdcListBean> idcList = new ArrayList<>();

    protected DelayListener listener;

    protected BaseDelayManager() {
        tester = new DelayTestRunner();
    }
    /**
     * Writes the defaults only when no Extra is cached, so thresholds saved earlier from a server
     * response are kept. The values match the fallback in processData.
     */
    public static void ensureDefaultExtra() {
        TestServerDelayData.Extra extra = CacheHelper.getTestServerDelayExtra();
        if (extra == null) {
            extra = new TestServerDelayData.Extra();
            TestServerDelayData.Level delayParam = new TestServerDelayData.Level(30, 40, 67);
            TestServerDelayData.Level networkPrarm = new TestServerDelayData.Level(0, 0, 65);
            extra.setDelay_param(delayParam);
            extra.setNetWork_param(networkPrarm);
            extra.setMax_idc(5);
            CacheHelper.saveDelayThreshold(extra);
        }
    }

    public interface DelayListener {
        void onStateChanged(int state, int progress, TestServerInfoNew.IdcListBean bean, List<UseableIdc> filteredData);
    }

    /**
     * Null or empty data fails at once. A run reaches its final branch only after every node in
     * idcList has called back.
     */
    public void onDelayData(final TestServerDelayData data, boolean filter) {
        if (data == null || data.getData() == null || data.getData().size() == 0) {
            notifyState(BaseDelayManager.STATE_FAILED, null);
            return;
        }
        mergeIdcLists(data.getData());

        final int totalSize = idcList.size();

        // Several servers whose node lists are all null or empty leave idcList empty, and the run
        // fails here.
        if (totalSize == 0) {
            notifyState(BaseDelayManager.STATE_FAILED, null);
            return;
        }
        final TestServerDelayData.Extra extra = data.getExtra();

        // An unfiltered run first cancels running pings and returns to IDLE. startTest cancels old
        // tasks again in either case.
        if (!filter) {
            resetState();
        }
        progress = 0;
        notifyState(BaseDelayManager.STATE_LOADING, null);
        // Example: 7 nodes give a step of 100 / 7 = 14, so progress reads 14, 28 up to 84 after
        // six nodes and 100 on the seventh. More than 100 nodes give a step of 0, and progress
        // stays 0 until the end.
        int tempValue = MAX_PROGRESS / totalSize;
        // onItemDone is reached from the task's onPostExecute on the main thread, so this list and
        // progress are touched by one thread only.
        final List<TestServerInfoNew.IdcListBean> collected = new ArrayList<>(totalSize);

        Logger.info(TAG, "tempValue = " + tempValue + " , totalSize = " + totalSize);
        tester.setCallback(new DelayTestRunner.DelayCallback() {
            @Override
            public void onItemDone(final TestServerInfoNew.IdcListBean idc) {
                collected.add(idc);
                if (collected.size() == totalSize) {
                    progress = 100;
                    // When the finished node has an empty resid, as in multi-server runs, its
                    // values are copied to every node with the same IP in every server. This fills
                    // the duplicates that mergeIdcLists left out, and each copy takes its own
                    // server's resid.
                    if (TextUtils.isEmpty(idc.getResid())) {
                        for (TestServerInfoNew bean : data.getData()) {
                            for (TestServerInfoNew.IdcListBean idcListBean : bean.getIdc_list()) {
                                if (idcListBean.getIp().equals(idc.getIp())) {
                                    idcListBean.setDelay(idc.getDelay());
                                    idcListBean.setNetFluctuate(idc.getNetFluctuate());
                                    idcListBean.setResid(bean.getResid());
                                }
                            }
                        }
                    }
                    // The merged copy is what gets saved, but the ranking below uses only this
                    // run's data.
                    CacheHelper.saveTestServerDelayData(mergeWithCached(data));
                    processData(data, extra, filter);
                } else {
                    // Does the same copying as the last-node branch, plus one LOADING callback per
                    // matching node. An IP shared by several servers therefore reports several
                    // times with the same progress.
                    progress += tempValue;
                    if (TextUtils.isEmpty(idc.getResid())) {
                        for (TestServerInfoNew bean : data.getData()) {
                            for (TestServerInfoNew.IdcListBean idcListBean : bean.getIdc_list()) {
                                if (idcListBean.getIp().equals(idc.getIp())) {
                                    idcListBean.setDelay(idc.getDelay());
                                    idcListBean.setNetFluctuate(idc.getNetFluctuate());
                                    idcListBean.setResid(bean.getResid());
                                    notifyState(BaseDelayManager.STATE_LOADING, idcListBean);
                                }
                            }
                        }
                    } else {
                        for (TestServerInfoNew bean : data.getData()) {
                            // With a resid, only that server's first node with the same IP is
                            // updated.
                            if (bean.getResid() != null && bean.getResid().equals(idc.getResid())) {
                                for (TestServerInfoNew.IdcListBean idcListBean : bean.getIdc_list()) {
                                    if (idcListBean.getIp().equals(idc.getIp())) {
                                        idcListBean.setDelay(idc.getDelay());
                                        idcListBean.setNetFluctuate(idc.getNetFluctuate());
                                        notifyState(BaseDelayManager.STATE_LOADING, idcListBean);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
        // Returns at once; results arrive later through the callback above.
        tester.startTest(idcList);
    }

    /**
     * With no usable cache the new data is saved as it is. A single-server result replaces the
     * node list of each cached server with the same non-empty resid, or is appended when none
     * matches: a cache of A and B plus a new B gives A and B's new nodes. A multi-server result
     * replaces the cache entirely.
     */
    private TestServerDelayData mergeWithCached(TestServerDelayData data) {
        TestServerDelayData tempData = null;
        tempData = CacheHelper.getTestServerDelayData();
        if (tempData == null || tempData.getData() == null || tempData.getData().size() == 0) {
            return data;
        }
        if (data == null || data.getData() == null || data.getData().size() == 0) {
            return data;
        }
        if (data.getData().size() == 1) {
            boolean flag = false;
            for (TestServerInfoNew bean : tempData.getData()) {
                for (TestServerInfoNew bean1 : data.getData()) {
                    if (bean != null && !TextUtils.isEmpty(bean.getResid()) && bean.getResid().equals(bean1.getResid())) {
                        bean.setIdc_list(bean1.getIdc_list());
                        flag = true;
                    }
                }
            }
            if (!flag) {
                tempData.getData().add(data.getData().get(0));
            }
        } else {
            tempData = data;
        }
        return tempData;
    }

    /**
     * With one server, every node is tagged with that server's resid and all of them are kept,
     * duplicates included. With several servers, the non-empty lists are joined and any later node
     * whose IP was already seen is removed, so the first one stays: A holding x plus B holding x
     * and y gives A's x and B's y.
     */
    private void mergeIdcLists(List<TestServerInfoNew> serverList) {
        if (serverList == null || serverList.size() == 0) {
            return;
        }
        idcList.clear();
        int size = serverList.size();
        if (size == 1) {
            for (TestServerInfoNew.IdcListBean bean : serverList.get(0).getIdc_list()) {
                    bean.setResid(serverList.get(0).getResid());
            }
            idcList.addAll(serverList.get(0).getIdc_list());
        } else {
            for (TestServerInfoNew bean : serverList) {
                if (bean.getIdc_list() != null && bean.getIdc_list().size() != 0) {
                    idcList.addAll(bean.getIdc_list());
                }
            }
            for (int i = 0; i < idcList.size(); i++) {
                // Scanning j backwards keeps remove(j) from shifting entries the loop has not
                // checked yet.
                for (int j = idcList.size() - 1; j > i; j--) {
                    if (idcList.get(j).getIp().equals(idcList.get(i).getIp())) {
                        idcList.remove(j);
                    }
                }
            }
        }


    }

    /**
     * Thresholds come first from the server's Extra when both params are set, and that Extra is
     * saved too. Next comes the cached Extra, and last the defaults, which are also saved. The
     * filter flag from the fetch then picks filterAndRank or rankAll.
     */
    private void processData(TestServerDelayData data, TestServerDelayData.Extra extra, boolean filter) {
        if (data == null) {
            return;
        }

        if (extra != null && extra.getDelay_param() != null && extra.getNetWork_param() != null) {
            CacheHelper.saveDelayThreshold(extra);
        } else {
            extra = CacheHelper.getTestServerDelayExtra();
            if (extra == null || extra.getDelay_param() == null || extra.getNetWork_param() == null) {
                extra = new TestServerDelayData.Extra();
                TestServerDelayData.Level delayParam = new TestServerDelayData.Level(30, 40, 67);
                TestServerDelayData.Level networkPrarm = new TestServerDelayData.Level(0, 0, 65);
                extra.setDelay_param(delayParam);
                extra.setNetWork_param(networkPrarm);
                extra.setMax_idc(5);
                CacheHelper.saveDelayThreshold(extra);
            }
        }
        if (filter) {
            filterAndRank(data, extra);
        } else {
            rankAll(data, extra);
        }
    }

    /**
     * Builds one UseableIdc per server that has nodes, sorts its nodes with Collections.sort and
     * caps them at max_idc. Servers with five or more nodes drop untested nodes and nodes over
     * either inferior threshold. Smaller servers keep every node, and an untested one counts as
     * 100.
     */
    private void filterAndRank(TestServerDelayData data, TestServerDelayData.Extra threshold) {
        List<TestServerInfoNew> servers = data.getData();
        if (servers == null || data.getData().size() == 0) {
            return;
        }
        List<UseableIdc> useableIdcs = new ArrayList<>();
        int avgDelayThreshold = threshold.getDelay_param().getInferior();
        int avgNetThreshold = threshold.getNetWork_param().getInferior();
        // A zero inferior threshold on either param fails the run without caching anything.
        if (avgDelayThreshold == 0 || avgNetThreshold == 0) {
            notifyState(BaseDelayManager.STATE_FAILED, null);
            return;
        }
        // 延时值在服务器之间沿用，未测出延时的节点取上一次的值
        int delay = 100;
        for (TestServerInfoNew serverBean : servers) {  //遍历服务器列表
            List<UseableIdc.IdcListBean> tempList = new ArrayList<>();
            // A server with no nodes is skipped.
            if (serverBean.getIdc_list() == null || serverBean.getIdc_list().size() == 0) {
                continue;
            }
            int size = serverBean.getIdc_list().size();
            for (TestServerInfoNew.IdcListBean idc : serverBean.getIdc_list()) {  //遍历idc列表
                if (size >= 5) {
                    if (TextUtils.isEmpty(idc.getDelay())) {
                        continue;
                    } else {
                        delay = Integer.parseInt(idc.getDelay());
                    }
                    // The limits are inclusive: with an inferior of 67, a delay of 67 stays and 68
                    // is dropped.
                    if (delay > avgDelayThreshold || idc.getNetFluctuate() > avgNetThreshold) {
                        continue;
                    }
                } else {
                    if (!TextUtils.isEmpty(idc.getDelay())) {
                        delay = Integer.parseInt(idc.getDelay());
                    } else {
                        delay = 100;
                    }
                }
                // Grades are 1 up to excellent, 2 up to medium, else 3; with excellent 30 and
                // medium 40, a delay of 35 gets 2 and 41 gets 3.
                int startValue;
                if (delay <= threshold.getDelay_param().getExcellent()) {
                    startValue = 1;
                } else if (delay <= threshold.getDelay_param().getMedium()) {
                    startValue = 2;
                } else {
                    startValue = 3;
                }
                //拿到所有未淘汰的节点并记录
                tempList.add(new UseableIdc.IdcListBean(idc.getId(), delay, (int)idc.getNetFluctuate(), startValue, idc.getQueue_num()));
            }
            if (tempList.size() == 0) {
                // Runs only when every node was dropped, and then keeps all of them. An untested
                // node here reuses whatever value delay last held, from an earlier node or an
                // earlier server.
                for (TestServerInfoNew.IdcListBean idc : serverBean.getIdc_list()) {
                    if (!TextUtils.isEmpty(idc.getDelay())) {
                        delay = Integer.parseInt(idc.getDelay());
                    }
                    int startValue;
                    if (delay <= threshold.getDelay_param().getExcellent()) {
                        startValue = 1;
                    } else if (delay <= threshold.getDelay_param().getMedium()) {
                        startValue = 2;
                    } else {
                        startValue = 3;
                    }
                    //没有达标节点时记录全部节点
                    tempList.add(new UseableIdc.IdcListBean(idc.getId(), delay, (int)idc.getNetFluctuate(), startValue, idc.getQueue_num()));
                }
            }
            if (tempList.size() > 1) {
                Collections.sort(tempList);
            }
            UseableIdc useableIdc = new UseableIdc();
            useableIdc.setResid(serverBean.getResid());
            int maxIdc = threshold != null ? threshold.getMax_idc() : 5;
            if (tempList.size() <= maxIdc) {
                useableIdc.setIdc_list(tempList);
            } else {
                // Example: eight survivors with a max_idc of 5 keep the first five after sorting;
                // subList is a view of tempList.
                useableIdc.setIdc_list(tempList.subList(0, maxIdc));
            }
            useableIdcs.add(useableIdc);
        }
        // Replaces the cached lists as a whole; servers without nodes are absent from the new
        // lists.
        CacheHelper.saveUseableIdcs(useableIdcs);
        notifyState(BaseDelayManager.STATE_SUCCESS, null);
    }

    /**
     * Grades every node the same way as filterAndRank but with no filtering, no cap and no
     * zero-threshold check. Untested nodes count as 100.
     */
    private void rankAll(TestServerDelayData data, TestServerDelayData.Extra threshold) {
        List<TestServerInfoNew> servers = data.getData();
        if (servers == null || data.getData().size() == 0) {
            return;
        }
        List<UseableIdc> useableIdcs = new ArrayList<>();
        for (TestServerInfoNew serverBean : servers) {  //遍历服务器列表
            List<UseableIdc.IdcListBean> tempList = new ArrayList<>();
            if (serverBean.getIdc_list() == null || serverBean.getIdc_list().size() == 0) {
                continue;
            }
            int delay = 100;
            for (TestServerInfoNew.IdcListBean idc : serverBean.getIdc_list()) {  //遍历idc列表
                if (!TextUtils.isEmpty(idc.getDelay())) {
                    delay = Integer.parseInt(idc.getDelay());
                } else {
                    delay = 100;
                }
                int startValue;
                if (delay <= threshold.getDelay_param().getExcellent()) {
                    startValue = 1;
                } else if (delay <= threshold.getDelay_param().getMedium()) {
                    startValue = 2;
                } else {
                    startValue = 3;
                }
                tempList.add(new UseableIdc.IdcListBean(idc.getId(), delay, (int)idc.getNetFluctuate(), startValue, idc.getQueue_num()));
            }
            if (tempList.size() > 1) {
                Collections.sort(tempList);
            }
            UseableIdc useableIdc = new UseableIdc();
            useableIdc.setResid(serverBean.getResid());
            useableIdc.setIdc_list(tempList);
            useableIdcs.add(useableIdc);
        }
        CacheHelper.saveUseableIdcs(useableIdcs);
        notifyState(BaseDelayManager.STATE_SUCCESS, null);
    }


    public int getState() {
        return state;
    }

    /**
     * State changes before the listener is called. SUCCESS passes whatever ranked lists
     * CacheHelper holds and then drops the listener, so each start() gets one success. Other
     * states keep the listener for further updates.
     */
    protected void notifyState(int state, TestServerInfoNew.IdcListBean bean) {
        this.state = state;
        if (listener != null) {
            if (this.state == BaseDelayManager.STATE_SUCCESS) {
                listener.onStateChanged(this.state, this.progress, bean, CacheHelper.getUseableIdcs());
                this.listener = null;
            } else {
                listener.onStateChanged(this.state, this.progress, bean, null);
            }
        }
    }

    public int getProgress() {
        return this.progress;
    }

    /**
     * Cancels the runner's tasks and goes back to IDLE without notifying the listener or resetting
     * progress.
     */
    public void resetState() {
        if (tester != null) {
            tester.cancelAll();
            state = BaseDelayManager.STATE_IDLE;
        }
    }

    /**
     * Replaces the listener without making a callback; the next SUCCESS drops it.
     */
    public void setListener(DelayListener listener) {
        this.listener = listener;
    }
}
