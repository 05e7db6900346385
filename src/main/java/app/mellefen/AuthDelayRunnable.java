package app.mellefen;

/**
 * Runs checkMelleFen with the can_dialog that was given to initAuthCfg.
 */
class AuthDelayRunnable implements Runnable{
    final CfgLoadCallback cfgLoadCallback;
    AuthDelayRunnable(CfgLoadCallback cfgLoadCallback) {
        this.cfgLoadCallback = cfgLoadCallback;
    }

    @Override
    public void run() {

        cfgLoadCallback.melleFenManager.checkMelleFen(cfgLoadCallback.can_dialog);
    }
}
