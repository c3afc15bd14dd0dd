// Stand-in for the Splunk MINT Android SDK's log level enum (com.splunk.mint.MintLogLevel), which
// is not served here. The code (AnalyticsTracker) calls it by that name.
package com.splunk.mint;

public enum MintLogLevel {
    Verbose, Debug, Info, Warning, Error, Assert
}
