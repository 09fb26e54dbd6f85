/*
 * Capability flags that each account class answers, either fixed or stored.
 */
package ru.rallator.procoins.app.Items.User;

interface Access {
     boolean encrypt();
     boolean refferals();
     boolean stock();
     boolean guide();
}
