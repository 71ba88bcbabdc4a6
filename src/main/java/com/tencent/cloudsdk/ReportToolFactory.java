/*
 * Hands out one shared encoder per code: 2 gives the gzip tool, while 1 and any other code give
 * the plain tool.
 */
package com.tencent.cloudsdk;

public final class ReportToolFactory {
    private PkgReportTool pkgTool = new PkgReportTool();
    private ZipReportTool zipTool = new ZipReportTool();

    public final ReportSender getTool(int code) {
        switch (code) {
            case 1:
                return this.pkgTool;
            case 2:
                return this.zipTool;
            default:
                return this.pkgTool;
        }
    }
}
