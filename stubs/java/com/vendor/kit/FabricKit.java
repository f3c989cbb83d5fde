package com.vendor.kit;

/**
 * Stand-in for the vendor's Fabric kit (not served): a kit handed to Fabric.with, with no behaviour
 * of its own.
 */
public class FabricKit {
}
