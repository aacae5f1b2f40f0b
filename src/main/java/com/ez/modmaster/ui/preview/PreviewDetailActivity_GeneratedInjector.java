/*
 * A Hilt component implements this interface to inject a PreviewDetailActivity's dependencies.
 */
package com.ez.modmaster.ui.preview;

public interface PreviewDetailActivity_GeneratedInjector {
  void injectPreviewDetailActivity(PreviewDetailActivity previewDetailActivity);
}
