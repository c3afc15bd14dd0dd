package nz.co.quanelin.twodegrees.ui.sharing.setup
