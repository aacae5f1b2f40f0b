package androidx.hilt.lifecycle;

import dagger.Module;

/**
 * Stand-in for the modules of androidx.hilt:hilt-lifecycle-viewmodel, which is not served. The
 * component names them; every view model here comes from Hilt's own factory, so they bind nothing.
 */
public final class ViewModelFactoryModules {
  private ViewModelFactoryModules() {
  }

  @Module
  public abstract static class ActivityModule {
  }

  @Module
  public abstract static class FragmentModule {
  }
}
