/*
 * Routes MPermissions callbacks for FragmentVideoDownloadedVideo by request code. Request code 37
 * calls requestSdcardSuccess when granted and requestSdcardFailed when denied, and other codes are
 * ignored. rationale does nothing, and needShowRationale always answers false.
 */
package com.allenex.videodownloader.fragment;

import com.zhy.m.permission.PermissionProxy;

@SuppressWarnings("all")
public class FragmentVideoDownloadedVideo$$PermissionProxy implements PermissionProxy<FragmentVideoDownloadedVideo> {

  @Override
  public void grant(FragmentVideoDownloadedVideo source, int requestCode) {
    switch(requestCode) {
      case 37: {
        source.requestSdcardSuccess();
        break;
      }
    }
  }

  @Override
  public void denied(FragmentVideoDownloadedVideo source, int requestCode) {
    switch(requestCode) {
      case 37: {
        source.requestSdcardFailed();
        break;
      }
    }
  }

  @Override
  public void rationale(FragmentVideoDownloadedVideo source, int requestCode) {

  }
    @Override
    public boolean needShowRationale(int requestCode) {

        return false;
    }

}
