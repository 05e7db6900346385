/* Stand-in for the FMOD sound engine's native library (libfmod.so): nothing is called in it. */
