package com.zenbevio.udp.sdk.extension;

/**
 * Use DefaultApplicationExtension when ApplicationExtensionLoader fails to create an ApplicationExtension
 */
final class DefaultApplicationExtension extends ApplicationExtension{

}
