// Stand-in for the Kuaishou ad SDK's KsVideoPlayConfig: how a rewarded video plays (null for the defaults).
package com.kwad.sdk.api;

public class KsVideoPlayConfig {
}
