/*
 * Declares the single injection entry point that fills a MainActivity's dependencies.
 */
package com.telnotra.bcreader.presentation.screen.main;

public interface MainComponent {
  void inject(MainActivity activity);
}
