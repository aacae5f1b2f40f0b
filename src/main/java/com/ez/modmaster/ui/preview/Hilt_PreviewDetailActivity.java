/*
 * Gives PreviewDetailActivity its Hilt dependencies at the start of creation and lets its
 * ViewModels come from Hilt. The constructor registers a context-available listener, which calls
 * inject() once the activity has a context. inject() gets the activity component through
 * componentManager() and passes the activity to that component's injector. componentManager()
 * builds a single ActivityComponentManager on first use, and both injection and
 * generatedComponent() go through it.
 */
package com.ez.modmaster.ui.preview;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.ez.modmaster.base.BaseActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * A generated base class to be extended by the @AndroidEntryPoint annotated class PreviewDetailActivity.
 */
public abstract class Hilt_PreviewDetailActivity extends BaseActivity implements GeneratedComponentManagerHolder {
  /**
   * Null until the first componentManager() call. It is volatile so that a thread reading it
   * outside the lock sees a fully built manager.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Set before the injector runs, so any later inject() call on the same instance does nothing.
   */
  private boolean injected = false;

  Hilt_PreviewDetailActivity() {
    super();
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  @Override
  public final ActivityComponentManager componentManager() {
    // Double-checked locking: the outer test skips the lock once the manager exists, and the inner
    // test stops a thread that waited on the lock from building a second one.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = new ActivityComponentManager(this);
        }
      }
    }
    return componentManager;
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((PreviewDetailActivity_GeneratedInjector) this.generatedComponent()).injectPreviewDetailActivity(UnsafeCasts.<PreviewDetailActivity>unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // The superclass factory stays as the delegate for ViewModels that Hilt does not provide.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
