// Stand-in for the Appstore client's licensing prompt mapper: the request tasks only construct it.
package com.amazon.android.licensing;

public class LicenseFailurePromptContentMapper {
}
