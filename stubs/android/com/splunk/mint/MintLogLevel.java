// Stand-in for the Splunk MINT Android SDK's log level enum (com.splunk.mint.MintLogLevel), which
// is not served here. The code calls it under its short name com.f.a.ad.
package com.splunk.mint;

public enum MintLogLevel {
    Verbose, Debug, Info, Warning, Error, Assert
}
