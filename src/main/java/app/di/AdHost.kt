package app.di

/** Marks a fragment that FragmentInjector injects before its onCreate. */
interface AdHost
