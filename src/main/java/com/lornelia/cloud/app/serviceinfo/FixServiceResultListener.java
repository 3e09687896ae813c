package com.lornelia.cloud.app.serviceinfo;

import com.lornelia.cloud.wiget.dialog.LoadingDialog2;
import com.lornelia.gamestream.core.task.FixServiceTask;

/**
 * Fix-service callback. Either outcome first dismisses the loading dialog, then shows the matching
 * repair result dialog.
 */
class ServiceInfoPresenter$37 implements FixServiceTask.OnFixServiceListener {
	final ServiceInfoPresenter this$0;
	final LoadingDialog2 val$dialog;
  
  ServiceInfoPresenter$37(ServiceInfoPresenter paramServiceInfoPresenter, LoadingDialog2 paramLoadingDialog2)
  {
    this.this$0 = paramServiceInfoPresenter;
    this.val$dialog = paramLoadingDialog2;
  }
  
  @Override
  public void onFixServiceFailed()
  {
    this.val$dialog.dismiss();
    this.this$0.showRepairErrorDialog();
  }
  
  @Override
  public void onFixServiceSuccess()
  {
    this.val$dialog.dismiss();
    this.this$0.showRepairFinishDialog();
  }
}
