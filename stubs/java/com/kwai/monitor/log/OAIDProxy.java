// Stand-in for Kwai Turbo's OAIDProxy (com.kwai.monitor.log), which no registry serves.
package com.kwai.monitor.log;

public interface OAIDProxy {

    String getOAID();
}
