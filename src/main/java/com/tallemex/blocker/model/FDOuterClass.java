/*
 * Protobuf-style outer holder whose extension registration does nothing.
 */
package com.tallemex.blocker.model;

import com.google.protobuf.ExtensionRegistryLite;

public final class FDOuterClass {
  private FDOuterClass() {}
  /**
   * Leaves the given registry unchanged.
   */
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }
}
