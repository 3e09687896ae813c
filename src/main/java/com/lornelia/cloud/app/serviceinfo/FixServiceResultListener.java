/*
 * Closes the loading dialog when a repair task reports back, then asks the presenter to show
 * either the repair-error dialog or the repair-finished dialog. The dismiss always comes before
 * the follow-up dialog.
 */
package com.lornelia.cloud.app.serviceinfo;

import com.lornelia.cloud.wiget.dialog.LoadingDialog2;
import com.lornelia.gamestream.core.task.FixServiceTask;

class FixServiceResultListener implements FixServiceTask.OnFixServiceListener {
	final ServiceInfoPresenter presenter;
	final LoadingDialog2 dialog;
  
  FixServiceResultListener(ServiceInfoPresenter presenter, LoadingDialog2 dialog)
  {
    this.presenter = presenter;
    this.dialog = dialog;
  }
  
  @Override
  public void onFixServiceFailed()
  {
    this.dialog.dismiss();
    this.presenter.showRepairErrorDialog();
  }
  
  @Override
  public void onFixServiceSuccess()
  {
    this.dialog.dismiss();
    this.presenter.showRepairFinishDialog();
  }
}
