package com.tencent.cloudsdk;

public final class ReportToolFactory {
    private PkgReportTool pkgTool = new PkgReportTool();
    private ZipReportTool zipTool = new ZipReportTool();

    public final ReportSender getTool(int i) {
        // Code 2 selects gzip framing; any other code falls back to plain framing.
        ReportTool reportTool = this.pkgTool;
        switch (i) {
            case 1:
                return reportTool;
            case 2:
                return this.zipTool;
            default:
                return reportTool;
        }
    }
}
