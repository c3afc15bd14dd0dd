/*
 * Lists the sharing setup flows; each SharingSetupState reports exactly one through its flow
 * property.
 */
package nz.co.quanelin.twodegrees.ui.sharing.state

enum class SetupFlow {
  ADD_NEW_PERSON,
  SETUP_CALLS_AND_TEXTS,
  SETUP_DATA,
  SWITCH_TO_DATA_ALLOCATION,
  SWITCH_TO_OPEN_SHARING,
  SETUP_ONE_OFF_DATA_ALLOCATION,
  SETUP_RECURRING_DATA_ALLOCATION,
  EDIT_RECURRING_DATA_ALLOCATION,
  GIVE_MORE_DATA,
  TAKE_BACK_DATA,
}
