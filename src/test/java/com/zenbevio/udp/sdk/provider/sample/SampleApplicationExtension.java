package com.zenbevio.udp.sdk.provider.sample;

import com.zenbevio.udp.sdk.extension.ApplicationExtension;

/** A provider's extension, under the name that ApplicationExtensionLoader looks up for "Sample". */
public class SampleApplicationExtension extends ApplicationExtension {
}
